/*
 * Lists words for a move screen, inflating MoveWordListViewHolder rows from the same
 * listview_move_word layout the edit list uses. Unlike the edit list, the check mark follows a
 * single adapter-wide selection, selected_word_id, which is passed to every row when it is bound.
 * Neither the list methods nor a change to selected_word_id notify the RecyclerView, so the caller
 * must trigger a rebind before either change shows.
 */
package com.pelrivik.wordbook.container.list;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.recyclerview.widget.RecyclerView;

import com.pelrivik.wordbook.R;
import com.pelrivik.wordbook.container.listener.MainListClickListener;
import com.pelrivik.wordbook.model.Common.WordData;

import java.util.ArrayList;
import java.util.List;

public class MoveWordListAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
    Context mContext;
    List<WordData> WordDataList = new ArrayList<>();
    /**
     * Starts at -1. The row whose word_id equals this value shows the mark, and assigning a new
     * value does not redraw any rows by itself.
     */
    public int selected_word_id = -1;
    public MainListClickListener clickListener;

    public MoveWordListAdapter(Context context, MainListClickListener clickListener) {
        this.clickListener = clickListener;
        this.mContext = context;
    }

    public void addList(List<WordData> data) {
        WordDataList.addAll(data);
    }

    public void addListAtFirst(List<WordData> data) {
        WordDataList.addAll(0, data);
    }

    public void addDataAtFirst(WordData data) {
        WordDataList.add(0, data);
    }

    public void addData(WordData data) {
        WordDataList.add(data);
    }

    public void delData(WordData data) {
        // Removes the first element equal to data; if nothing matches, the list stays unchanged.
        WordDataList.remove(data);
    }

    public void clear() {
        WordDataList.clear();
    }

    public WordData getItem(int position){
        return WordDataList.get(position);
    }

    public long getItemId(int position){
        return WordDataList.get(position).category_id;
    }

    /**
     * Returns the live internal list rather than a copy; changes made through it are shown once
     * rows are rebound.
     */
    public List<WordData> getList(){
        return WordDataList;
    }

    @Override
    public int getItemCount() {
        return WordDataList.size();
    }

    /**
     * position must be 0 to size-1, otherwise remove throws before the new word is inserted.
     */
    public void addDataReplace(WordData data, int position) {
        WordDataList.remove(position);
        WordDataList.add(position, data);
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View v = LayoutInflater.from(parent.getContext()).inflate(R.layout.listview_move_word, parent, false);
        MoveWordListViewHolder vh = new MoveWordListViewHolder(v, clickListener);
        return vh;
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, final int position) {
        // Every row receives the same selected_word_id, so exactly the rows whose word_id matches
        // it show the mark.
        if(WordDataList.size() > 0){
            MoveWordListViewHolder viewHolder = (MoveWordListViewHolder) holder;
            viewHolder.setData(WordDataList.get(position), selected_word_id, mContext);
        }
    }
}
