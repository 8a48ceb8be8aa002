/*
 * Keeps an in-memory list of categories for the side panel and turns each entry into a
 * CategorySideListViewHolder inflated from listview_side_category_select. The add, delete, replace
 * and clear methods change only the list and call no notify method. The caller must notify the
 * RecyclerView afterwards, or the screen and the list fall out of step. Every holder gets the same
 * click listener, which reports positions in this list; getItem reads an entry back at such a
 * position.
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

public class CategorySideListAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
    Context mContext;
    List<CategoryData> categoryDataList = new ArrayList<>();
    public MainListClickListener clickListener;

    public CategorySideListAdapter(Context context, MainListClickListener clickListener) {
        this.clickListener = clickListener;
        this.mContext = context;
    }

    public void addList(List<CategoryData> data) {
        categoryDataList.addAll(data);
    }

    public void addListAtFirst(List<CategoryData> data) {
        categoryDataList.addAll(0, data);
    }

    public void addData(CategoryData data) {
        categoryDataList.add(data);
    }

    public void delData(CategoryData data) {
        // Removes only the first element equal to data under CategoryData's equals. If nothing
        // matches, the list is left unchanged.
        categoryDataList.remove(data);
    }

    /**
     * Replaces in place. position must be 0 to size-1, or remove(int) throws
     * IndexOutOfBoundsException.
     */
    public void modifiedData(int position, CategoryData data) {
        categoryDataList.remove(position);
        categoryDataList.add(position, data);
    }

    public void clear() {
        categoryDataList.clear();
    }

    public CategoryData getItem(int position){
        return categoryDataList.get(position);
    }


    @Override
    public int getItemCount() {
        return categoryDataList.size();
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View v = LayoutInflater.from(parent.getContext()).inflate(R.layout.listview_side_category_select, parent, false);
        CategorySideListViewHolder vh = new CategorySideListViewHolder(v, clickListener);
        return vh;
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, final int position) {
        // Skips binding when the list is empty; otherwise position is assumed to lie within the
        // list.
        if(categoryDataList.size() > 0){
            CategorySideListViewHolder viewHolder = (CategorySideListViewHolder) holder;
            viewHolder.setData(categoryDataList.get(position), mContext);
        }
    }
}
