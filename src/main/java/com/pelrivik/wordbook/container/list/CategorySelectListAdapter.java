/*
 * Adapter for choosing a category. It holds CategoryData entries, inflates
 * listview_category_select rows into CategorySelectListViewHolder, and passes clicks to a
 * MainListClickListener. Unlike the edit adapter it has no drag support. Its mutators change only
 * the backing list and do not notify the RecyclerView, so callers must call a notify method
 * afterwards.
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

public class CategorySelectListAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder>{
    List<CategoryData> categoryDataList;
    public MainListClickListener clickListener = null;

    Context mContext;

    public CategorySelectListAdapter(Context context, final MainListClickListener clickListener){
        categoryDataList = new ArrayList<>();
        this.clickListener = clickListener;
        this.mContext = context;
    }

    public void addList(List<CategoryData> list){
        categoryDataList.addAll(list);
    }

    public void addListAtFirst(List<CategoryData> list){
        categoryDataList.addAll(0,list);
    }

    public void addData(CategoryData data){
        categoryDataList.add(data);
    }

    public void delData(CategoryData data){
        // remove(Object) drops only the first entry that equals data and does nothing if none
        // matches.
        categoryDataList.remove(data);
    }

    public void modifiedData(int position, CategoryData data){
        // position must be between 0 and size-1, or remove throws IndexOutOfBoundsException.
        categoryDataList.remove(position);
        categoryDataList.add(position, data);
    }

    public void clear(){
        categoryDataList.clear();
    }

    public CategoryData getItem(int position) {
        return categoryDataList.get(position);
    }

    @Override
    public int getItemCount() {
        return categoryDataList.size();
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent , int viewType) {
        // 뷰 홀더를 위한 뷰를 생성한다.
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.listview_category_select, parent, false);
        CategorySelectListViewHolder viewHolder = new CategorySelectListViewHolder(view, this.clickListener);
        return viewHolder;
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder , int position) {
        // The size check avoids calling get on an empty list. Otherwise position comes from
        // getItemCount and stays within range.
        if( categoryDataList.size() > 0 ) ((CategorySelectListViewHolder)holder).setData(categoryDataList.get(position), mContext);
    }

}
