/*
 * Binds one quiz card: the name in the bold font and the guide text in the normal font, with both
 * fonts set once when the holder is built. setData overwrites both texts on every bind, and a tap
 * anywhere on the card reports the card's adapter position to the listener.
 */
package com.pelrivik.wordbook.container.list;

import android.content.Context;
import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.pelrivik.wordbook.MApp;
import com.pelrivik.wordbook.R;
import com.pelrivik.wordbook.container.listener.MainListClickListener;
import com.pelrivik.wordbook.model.Common.QuizData;

public class QuizListViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener {
    public MainListClickListener clickListener;
    TextView textQuizName, textQuizGuide;


    public QuizListViewHolder(final View itemView, MainListClickListener clickListener) {
        super(itemView);
        this.clickListener = clickListener;
        itemView.setOnClickListener(this);

        initView(itemView);
        setBtnClickListener();
    }

    public void initView(View itemView) {
        textQuizName = itemView.findViewById(R.id.textQuizName);
        textQuizGuide = itemView.findViewById(R.id.textQuizGuide);

        MApp.getMAppContext().setBoldFontToView(textQuizName);
        MApp.getMAppContext().setNormalFontToView(textQuizGuide);
    }


    public void setData(QuizData quizData, Context context){
        textQuizName.setText(quizData.quiz_name);
        textQuizGuide.setText(quizData.quiz_guide);
    }


    public void setBtnClickListener(){
    }

    @Override
    public void onClick(View view) {
        // The position may be RecyclerView.NO_POSITION (-1) while the card is being removed.
        clickListener.onItemClick(getAdapterPosition(), view);
    }
}
