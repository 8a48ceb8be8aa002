/*
 * Keeps a list of categories for a RecyclerView and binds each one to a
 * SelectCategoryListViewHolder, marking the category whose id equals selected_category_id. The
 * mutators change only the list and make no notify call, so callers must notify the adapter
 * themselves before the view shows a change.
 */
package com.pelrivik.wordbook.container.list;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.recyclerview.widget.RecyclerView;

import com.pelrivik.wordbook.R;
import com.pelrivik.wordbook.container.listener.MainListClickListener;
import com.pelrivik.wordbook.model.Common.CategoryData;

import java.util.ArrayList;
import java.util.List;

public class SelectCategoryListAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    List<CategoryData> categoryDataList = new ArrayList<>();
    public MainListClickListener clickListener;
    /**
     * The default of -1 marks no row unless some category has id -1. After this field changes,
     * rows must be rebound for the check mark to move.
     */
    public int selected_category_id = -1;
    Context mContext;

    public SelectCategoryListAdapter(Context context, MainListClickListener listener) {
        clickListener = listener;
        mContext = context;
    }

    public void addList(List<CategoryData> categoryData) {
        categoryDataList.addAll(categoryData);
    }

    public void addListAtFirst(List<CategoryData> categoryData) {
        categoryDataList.addAll(0, categoryData);
    }

    public void addDataAtFirst(CategoryData categoryData) {
        categoryDataList.add(0, categoryData);
    }

    public void addData(CategoryData categoryData) {
        categoryDataList.add(categoryData);
    }

    /**
     * Removes the first element that equals the argument, using its equals method, and does
     * nothing when no element matches.
     */
    public void delData(CategoryData categoryData) {
        categoryDataList.remove(categoryData);
    }

    public void clear() {
        categoryDataList.clear();
    }

    public CategoryData getItem(int position) {
        return categoryDataList.get(position);
    }

    @Override
    public long getItemId(int position) {
        // category_id serves as the item id, which RecyclerView consults only when stable ids are
        // enabled on the adapter.
        return categoryDataList.get(position).category_id;
    }

    @Override
    public int getItemCount() {
        return categoryDataList.size();
    }

    /**
     * Keeps the size and order: [a, b, c] with position 1 becomes [a, x, c]. A position outside
     * 0..size-1 makes remove throw IndexOutOfBoundsException.
     */
    public void addDataReplace(CategoryData categoryData, int position) {
        categoryDataList.remove(position);
        categoryDataList.add(position, categoryData);
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.listview_select_category, parent, false);
        return new SelectCategoryListViewHolder(view, clickListener);
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        // Binds only while the list is non-empty, and the position is expected to lie within the
        // list. The chosen id is passed on every bind, so each row works out its own check mark.
        if (categoryDataList.size() > 0)
            ((SelectCategoryListViewHolder) holder).setData(categoryDataList.get(position), selected_category_id, mContext);
    }
}
