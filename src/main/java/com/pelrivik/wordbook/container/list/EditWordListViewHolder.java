/*
 * Binds one word row for editing: the word and meaning texts, plus a check image shown or hidden
 * from the word's selected flag. Views are found once in the constructor, the whole row is the
 * click target, and each click reports the row's adapter position to the listener.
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

public class EditWordListViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener {
    public MainListClickListener clickListener;
    TextView textWord, textWordMean;
    ImageView imgSelected;

    public EditWordListViewHolder(final View itemView, MainListClickListener clickListener) {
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


    public void setData(WordData data, Context context){
        textWord.setText(data.word);
        textWordMean.setText(data.mean);

        // Both branches set visibility so a recycled holder never keeps the previous word's mark.
        // A selected flag of true shows imgSelected; false makes it GONE.
        if(!data.selected) {
            imgSelected.setVisibility(View.GONE);
        }else {
            imgSelected.setVisibility(View.VISIBLE);
        }

    }

    public void setBtnClickListener(){
    }

    @Override
    public void onClick(View view) {
        // The position may be RecyclerView.NO_POSITION (-1) if the row is being removed.
        clickListener.onItemClick(getAdapterPosition(), view);
    }
}
