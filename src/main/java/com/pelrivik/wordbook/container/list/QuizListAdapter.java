/*
 * Shows a list of quizzes, each bound into a QuizListViewHolder inflated from cardview_list_quiz.
 * The list lives only in this adapter. Its add, remove, replace and clear methods do not notify
 * the RecyclerView, so callers must do that after each change. All cards share the click listener,
 * which receives positions in this list.
 */
package com.pelrivik.wordbook.container.list;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.recyclerview.widget.RecyclerView;

import com.pelrivik.wordbook.R;
import com.pelrivik.wordbook.container.listener.MainListClickListener;
import com.pelrivik.wordbook.model.Common.QuizData;

import java.util.ArrayList;
import java.util.List;

public class QuizListAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
    Context mContext;
    List<QuizData> quizDataList = new ArrayList<>();
    public MainListClickListener clickListener;

    public QuizListAdapter(Context context, MainListClickListener clickListener) {
        this.clickListener = clickListener;
        this.mContext = context;
    }

    public void addList(List<QuizData> data) {
        quizDataList.addAll(data);
    }

    public void addListAtFirst(List<QuizData> data) {
        quizDataList.addAll(0, data);
    }

    public void addDataAtFirst(QuizData data) {
        quizDataList.add(0, data);
    }

    public void addData(QuizData data) {
        quizDataList.add(data);
    }

    public void delData(QuizData data) {
        // Removes the first element equal to data, or nothing if no element matches.
        quizDataList.remove(data);
    }

    public void clear() {
        quizDataList.clear();
    }

    public QuizData getItem(int position){
        return quizDataList.get(position);
    }

    @Override
    public int getItemCount() {
        return quizDataList.size();
    }

    /**
     * Keeps the list size the same. A position outside 0 to size-1 throws from remove before the
     * insert runs.
     */
    public void addDataReplace(QuizData data, int position) {
        quizDataList.remove(position);
        quizDataList.add(position, data);
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View v = LayoutInflater.from(parent.getContext()).inflate(R.layout.cardview_list_quiz, parent, false);
        QuizListViewHolder vh = new QuizListViewHolder(v, clickListener);
        return vh;
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, final int position) {
        // Does nothing when the list is empty; otherwise position is assumed to be valid.
        if(quizDataList.size() > 0){
            QuizListViewHolder viewHolder = (QuizListViewHolder) holder;
            viewHolder.setData(quizDataList.get(position), mContext);
        }
    }
}
