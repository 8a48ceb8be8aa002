/*
 * Keeps a list of words for an editing screen and shows each one as an EditWordListViewHolder
 * inflated from listview_move_word, whose check mark follows each word's own selected flag. The
 * list changes only through the methods here or through the live list returned by getList. Neither
 * path notifies the RecyclerView, so the caller must call a notify method after each change.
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

public class EditWordListAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
    Context mContext;
    List<WordData> WordDataList = new ArrayList<>();
    public MainListClickListener clickListener;

    public EditWordListAdapter(Context context, MainListClickListener clickListener) {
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
        // Removes the first element equal to data, if there is one; otherwise this call does
        // nothing.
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
     * Returns the adapter's own list rather than a copy, so changes made through it, such as
     * toggling a word's selected flag, appear at the next bind.
     */
    public List<WordData> getList(){
        return WordDataList;
    }

    @Override
    public int getItemCount() {
        return WordDataList.size();
    }

    /**
     * Keeps the list length and the order of the other words. An out-of-range position throws from
     * remove before anything is added.
     */
    public void addDataReplace(WordData data, int position) {
        WordDataList.remove(position);
        WordDataList.add(position, data);
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View v = LayoutInflater.from(parent.getContext()).inflate(R.layout.listview_move_word, parent, false);
        EditWordListViewHolder vh = new EditWordListViewHolder(v, clickListener);
        return vh;
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, final int position) {
        // Binding is skipped entirely when the list is empty.
        if(WordDataList.size() > 0){
            EditWordListViewHolder viewHolder = (EditWordListViewHolder) holder;
            viewHolder.setData(WordDataList.get(position), mContext);
        }
    }
}
