/*
 * RecyclerView adapter that owns its own list of BackgroundData and binds each entry to a
 * BackgroundListViewHolder inflated from cardview_list_bg. Callers append, prepend, replace,
 * remove and clear entries through its methods. None of these methods notify the RecyclerView, so
 * callers must call a notify method after changing the list. Clicks reach the
 * MainListClickListener through each holder, which reports its adapter position.
 */
package com.pelrivik.wordbook.container.list;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.recyclerview.widget.RecyclerView;

import com.pelrivik.wordbook.R;
import com.pelrivik.wordbook.container.listener.MainListClickListener;
import com.pelrivik.wordbook.model.Common.BackgroundData;

import java.util.ArrayList;
import java.util.List;

public class BackgroundListAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
    List<BackgroundData> bgDataList;
    public MainListClickListener clickListener = null;
    Context mContext;

    public BackgroundListAdapter(Context context, final MainListClickListener clickListener){
        bgDataList = new ArrayList<>();
        this.clickListener = clickListener;
        this.mContext = context;
    }

    public void addList(List<BackgroundData> list){
        bgDataList.addAll(list);
    }

    public void addListAtFirst(List<BackgroundData> list){
        bgDataList.addAll(0, list);
    }

    public void addDataAtFirst(BackgroundData data){
        bgDataList.add(0, data);
    }

    public void addData(BackgroundData data){
        bgDataList.add(data);
    }

    /**
     * remove(Object) drops only the first entry equal to data and does nothing if none matches.
     */
    public void delData(BackgroundData data) { bgDataList.remove(data); }

    public void clear(){
        bgDataList.clear();
    }

    public BackgroundData getItem(int position) {
        return bgDataList.get(position);
    }

    @Override
    public long getItemId(int position) {
        // bg_id serves as the item id; RecyclerView uses it only when stable ids are enabled on
        // the adapter.
        return bgDataList.get(position).bg_id;
    }

    public List<BackgroundData> getList() {
        // Returns the live backing list rather than a copy, so edits made through it change what
        // the adapter shows.
        return bgDataList;
    }

    @Override
    public int getItemCount() {
        return bgDataList.size();
    }

    /**
     * Replaces the entry in place; pos must be between 0 and size-1, or remove throws
     * IndexOutOfBoundsException.
     */
    public void addDataReplace(BackgroundData bgData, int pos) {
        bgDataList.remove(pos);
        bgDataList.add(pos, bgData);
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent , int viewType) {
        // 뷰 홀더를 위한 뷰를 생성한다.
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.cardview_list_bg, parent, false);
        BackgroundListViewHolder viewHolder = new BackgroundListViewHolder(view, this.clickListener);
        return viewHolder;
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder , int position) {
        // The size check skips binding when the list is empty, instead of calling get on it.
        if( bgDataList.size() > 0 ) ((BackgroundListViewHolder) holder).setData(bgDataList.get(position), mContext);
    }

}
