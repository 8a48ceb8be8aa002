/*
 * Lists words for a quiz result screen, binding each into a QuizResultListViewHolder inflated from
 * listview_word together with the current wordHide flag. Each adapter has its own word list, but
 * wordHide is static and therefore shared by every instance. Changes to the list and changes to
 * the flag alike appear on screen only after the caller notifies the RecyclerView.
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

public class QuizResultListAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
    /**
     * Setting this through any instance, or through the class, affects rows bound by every
     * instance. It is read at bind time, so rows already on screen keep the old value until they
     * are rebound.
     */
    public static boolean wordHide = false;
    Context mContext;
    List<WordData> wordDataList = new ArrayList<>();
    public MainListClickListener clickListener;

    public QuizResultListAdapter(Context context, MainListClickListener clickListener) {
        this.clickListener = clickListener;
        this.mContext = context;
    }

    public void addList(List<WordData> data) {
        wordDataList.addAll(data);
    }

    public void addListAtFirst(List<WordData> data) {
        wordDataList.addAll(0, data);
    }

    public void addDataAtFirst(WordData data) {
        wordDataList.add(0, data);
    }

    public void addData(WordData data) {
        wordDataList.add(data);
    }

    public void delData(WordData data) {
        // Removes the first element equal to data; if none matches, nothing changes.
        wordDataList.remove(data);
    }

    /**
     * Returns the internal list itself, so changes made through it alter what this adapter binds.
     */
    public List<WordData> getList() { return this.wordDataList; }

    public void clear() {
        wordDataList.clear();
    }

    public WordData getItem(int position) { return wordDataList.get(position); }

    public long getItemId(int position){
        return wordDataList.get(position).category_id;
    }

    @Override
    public int getItemCount() {
        return wordDataList.size();
    }

    /**
     * position must be 0 to size-1; otherwise remove throws and no word is inserted.
     */
    public void addDataReplace(WordData data, int position) {
        wordDataList.remove(position);
        wordDataList.add(position, data);
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View v = LayoutInflater.from(parent.getContext()).inflate(R.layout.listview_word, parent, false);
        QuizResultListViewHolder vh = new QuizResultListViewHolder(v, clickListener);
        return vh;
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, final int position) {
        // Binding is skipped when the list is empty; the current static wordHide value is passed
        // to each row.
        if(wordDataList.size() > 0){
            QuizResultListViewHolder viewHolder = (QuizResultListViewHolder) holder;
            viewHolder.setData(wordDataList.get(position), wordHide, mContext);
        }
    }
}
