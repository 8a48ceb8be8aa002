package com.pelrivik.wordbook.container.list;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.GradientDrawable;
import android.graphics.drawable.InsetDrawable;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.pelrivik.wordbook.MApp;
import com.pelrivik.wordbook.R;
import com.pelrivik.wordbook.container.listener.WordClickListener;
import com.pelrivik.wordbook.manager.DataManager;
import com.pelrivik.wordbook.model.Common.WordData;

/**
 * Holds one row of the main word list. A tap and a long press are forwarded to the listener with
 * the row's adapter position; swipes are handled by WordTouchHelperCallback.
 */
public class WordListViewHolder extends RecyclerView.ViewHolder {
    /**
     * Drawable name parts for colour indexes 0..14, in the order of Definition.COLOR_CATEGORY_*.
     */
    private static final String[] COLOR_NAMES = {"red", "yellow", "green", "blue", "gray", "dark_pink",
            "orange", "light_green", "purple", "light_gray", "light_red", "light_yellow", "pink", "sky", "white"};

    public WordClickListener clickListener;

    ImageView imgCategoryColor;
    TextView textWord, textMean, textSynonymLabel, textSynonym, textAntonymsLabel, textAntonyms;
    RelativeLayout layoutSynonym, layoutAntonyms, layoutWordList;
    LinearLayout layoutMore;
    Drawable rowBackground;

    public WordListViewHolder(View itemView, WordClickListener clickListener) {
        super(itemView);
        this.clickListener = clickListener;
        initView(itemView);
        setBtnClickListener();
    }

    public void initView(View view) {
        imgCategoryColor = view.findViewById(R.id.imgCategoryColor);
        textWord = view.findViewById(R.id.textWord);
        textMean = view.findViewById(R.id.textMean);
        textSynonymLabel = view.findViewById(R.id.textSynonymLabel);
        textSynonym = view.findViewById(R.id.textSynonym);
        textAntonymsLabel = view.findViewById(R.id.textAntonymsLabel);
        textAntonyms = view.findViewById(R.id.textAntonyms);
        layoutSynonym = view.findViewById(R.id.layoutSynonym);
        layoutAntonyms = view.findViewById(R.id.layoutAntonyms);
        layoutWordList = view.findViewById(R.id.layoutWordList);
        layoutMore = view.findViewById(R.id.layoutMore);
        rowBackground = layoutWordList.getBackground();

        MApp.getMAppContext().setBoldFontToView(textWord);
        MApp.getMAppContext().setNormalFontToView(textMean);
    }

    public void setBtnClickListener() {
        itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                clickListener.onItemClick(getAdapterPosition());
            }
        });

        itemView.setOnLongClickListener(new View.OnLongClickListener() {
            @Override
            public boolean onLongClick(View v) {
                clickListener.onItemLongClick(getAdapterPosition());
                return true;
            }
        });
    }

    /**
     * A hidden word or meaning is INVISIBLE, so the row keeps its height and the text can be
     * revealed in place. Every branch sets visibility both ways because holders are recycled.
     */
    public void setData(WordData wordData, Context context) {
        DataManager dataManager = MApp.getMAppContext().getDataManager();

        textWord.setText(wordData.word);
        textWord.setVisibility(dataManager.getPrefBoolean("word_show_mode", true) || wordData.word_show
                ? View.VISIBLE : View.INVISIBLE);

        textMean.setText(wordData.mean);
        textMean.setVisibility(dataManager.getPrefBoolean("mean_show_mode", true) || wordData.mean_show
                ? View.VISIBLE : View.INVISIBLE);

        boolean hasSynonym = wordData.synonym != null && wordData.synonym.length() > 0;
        boolean hasAntonyms = wordData.antonyms != null && wordData.antonyms.length() > 0;
        layoutMore.setVisibility(hasSynonym || hasAntonyms ? View.VISIBLE : View.GONE);
        layoutSynonym.setVisibility(hasSynonym ? View.VISIBLE : View.GONE);
        layoutAntonyms.setVisibility(hasAntonyms ? View.VISIBLE : View.GONE);
        textSynonym.setText(wordData.synonym);
        textAntonyms.setText(wordData.antonyms);

        // The divider is a 1 px light gray bottom line: a stroked shape inset past the other three
        // edges. It replaces the row's own background while on, which comes back when it is off.
        if (dataManager.getPrefBoolean("view_divider", false)) {
            GradientDrawable line = new GradientDrawable();
            line.setStroke(1, Color.LTGRAY);
            layoutWordList.setBackground(new InsetDrawable(line, -1, -1, -1, 0));
        }
        else {
            layoutWordList.setBackground(rowBackground);
        }

        int color = MApp.getMAppContext().getDatabase().getCategoryColor(wordData.category_id);
        changeColor(color, wordData.progress, context);
    }

    /**
     * progress 0 shows menu_select_btn, 1 the plain small icon and anything else the _selected
     * icon. A color outside 0..14 keeps the previous image, as in QuizResultListViewHolder.
     */
    private void changeColor(int color, int progress, Context context) {
        if (progress == 0) {
            imgCategoryColor.setImageResource(R.drawable.menu_select_btn);
            return;
        }
        if (color < 0 || color >= COLOR_NAMES.length)
            return;

        String name = "category_btn_" + COLOR_NAMES[color] + "_small" + (progress == 1 ? "" : "_selected");
        int resId = context.getResources().getIdentifier(name, "drawable", context.getPackageName());
        imgCategoryColor.setImageResource(resId);
    }
}
