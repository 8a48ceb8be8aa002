/*
 * Binds one word row whose check mark is driven by a single selected id rather than a per-word
 * flag. The constructor finds the views once and makes the whole row clickable, and clicks report
 * the row's adapter position.
 */
package com.pelrivik.wordbook.container.list;

import android.content.Context;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.pelrivik.wordbook.MApp;
import com.pelrivik.wordbook.R;
import com.pelrivik.wordbook.container.listener.MainListClickListener;
import com.pelrivik.wordbook.model.Common.WordData;

public class MoveWordListViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener {
    public MainListClickListener clickListener;
    TextView textWord, textWordMean;
    ImageView imgSelected;

    public MoveWordListViewHolder(final View itemView, MainListClickListener clickListener) {
        super(itemView);
        this.clickListener = clickListener;
        itemView.setOnClickListener(this);

        initView(itemView);
        setBtnClickListener();
    }

    public void initView(View itemView) {
        textWord = itemView.findViewById(R.id.textWord);
        textWordMean = itemView.findViewById(R.id.textWordMean);
        imgSelected = itemView.findViewById(R.id.imgSelected);

        MApp.getMAppContext().setNormalFontToView(textWord, textWordMean);
    }


    /**
     * Shows imgSelected only when data.word_id equals selected_word. With selected_word 12, the
     * row for word 12 shows the mark and every other row hides it with GONE. Both branches run so
     * that recycled holders are reset.
     */
    public void setData(WordData data, int selected_word, Context context){
        textWord.setText(data.word);
        textWordMean.setText(data.mean);

        if(data.word_id != selected_word) {
            imgSelected.setVisibility(View.GONE);
        }else {
            imgSelected.setVisibility(View.VISIBLE);
        }
    }

    public void setBtnClickListener(){
    }

    @Override
    public void onClick(View view) {
        // The position may be RecyclerView.NO_POSITION (-1) during removal.
        clickListener.onItemClick(getAdapterPosition(), view);
    }
}
