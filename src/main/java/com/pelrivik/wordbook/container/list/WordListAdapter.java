/*
 * Holds the word list for a RecyclerView, creates a WordListViewHolder for each row, and forwards
 * position callbacks from WordTouchHelperCallback to the WordClickListener. The mutators change
 * only the backing list and notify nothing, so callers must notify the adapter afterwards.
 */
package com.pelrivik.wordbook.container.list;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.recyclerview.widget.RecyclerView;

import com.pelrivik.wordbook.R;
import com.pelrivik.wordbook.container.listener.WordClickListener;
import com.pelrivik.wordbook.container.listener.WordTouchHelperCallback;
import com.pelrivik.wordbook.model.Common.WordData;

import java.util.ArrayList;
import java.util.List;

public class WordListAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> implements WordTouchHelperCallback.OnItemMoveListener{

    List<WordData> wordDataList = new ArrayList<>();
    public WordClickListener clickListener;
    Context mContext;

    public WordListAdapter(Context context, WordClickListener listener) {
        clickListener = listener;
        mContext = context;
    }

    public void addList(List<WordData> wordData) {
        wordDataList.addAll(wordData);
    }

    public void addListAtFirst(List<WordData> wordData) {
        wordDataList.addAll(0, wordData);
    }

    /**
     * Returns the backing list itself, so any change a caller makes to it changes this adapter's
     * data directly.
     */
    public List<WordData> getAllData() {
        return wordDataList;
    }

    public void addData(WordData wordData) {
        wordDataList.add(wordData);
    }

    /**
     * Removes the first element that equals the argument, using its equals method, and leaves the
     * list unchanged if none matches.
     */
    public void delData(WordData wordData) {
        wordDataList.remove(wordData);
    }

    public void clear() {
        wordDataList.clear();
    }

    public WordData getItem(int position) {
        return wordDataList.get(position);
    }

    @Override
    public long getItemId(int position) {
        return wordDataList.get(position).word_id;
    }

    @Override
    public int getItemCount() {
        return wordDataList.size();
    }

    /**
     * Replaces in place without changing the size: [a, b, c] with position 2 becomes [a, b, x]. An
     * out-of-range position makes remove throw.
     */
    public void addDataReplace(WordData wordData, int position) {
        wordDataList.remove(position);
        wordDataList.add(position, wordData);
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.listview_word, parent, false);
        return new WordListViewHolder(view, clickListener);
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        if (wordDataList.size() > 0)
            ((WordListViewHolder) holder).setData(wordDataList.get(position), mContext);
    }

    /**
     * Does not remove the row. It hands the position to the listener's onItemUndo, which is then
     * responsible for any list change and notify.
     */
    @Override
    public void onItemDismiss(int position) {
        clickListener.onItemUndo(position);
    }

    /**
     * Forwards the position unchanged and does not touch this adapter's list.
     */
    @Override
    public void onItemComplete(int position) {
        clickListener.onItemComplete(position);
    }
}
