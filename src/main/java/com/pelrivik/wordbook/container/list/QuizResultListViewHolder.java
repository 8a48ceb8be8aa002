/*
 * Binds one quiz-result word into a list row and reports taps on the row to a shared click
 * listener. The constructor looks up the child views once and sets their fonts. The adapter then
 * calls setData for each position, which fills in the word, optionally its meaning, a synonym and
 * antonym block, and last a category marker image. The marker depends on two inputs: the category
 * color, read from the database by the word's category id, and the word's progress value, which
 * picks a neutral image, a plain color swatch or its selected variant.
 */
package com.pelrivik.wordbook.container.list;

import android.content.Context;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.pelrivik.wordbook.MApp;
import com.pelrivik.wordbook.R;
import com.pelrivik.wordbook.container.listener.MainListClickListener;
import com.pelrivik.wordbook.manager.Definition;
import com.pelrivik.wordbook.model.Common.WordData;

/**
 * RecyclerView reuses one holder for many words, so setData must reset every view it may have
 * changed for an earlier word.
 */
public class QuizResultListViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener {
    public MainListClickListener clickListener;

    ImageView imgCategoryColor;
    TextView textWord, textMean, textSynonymLabel, textSynonym, textAntonymsLabel, textAntonyms;
    RelativeLayout layoutSynonym, layoutAntonyms, layoutWordList;
    LinearLayout layoutMore;

    /**
     * The listener is stored before the row is made clickable, and onClick calls it with no null
     * check, so it must not be null.
     */
    public QuizResultListViewHolder(View view, MainListClickListener clickListener) {
        super(view);
        this.clickListener = clickListener;
        itemView.setOnClickListener(this);
        initView(view);
        setBtnClickListener();
    }

    /**
     * Child views are cached so later binds skip repeated lookups. Fonts are applied once here
     * because they stay the same across binds.
     */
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

        MApp.getMAppContext().setBoldFontToView(textWord);
        MApp.getMAppContext().setNormalFontToView(textMean);
    }

    public void setBtnClickListener() {

    }

    /**
     * When wordHide is true only the word is shown and the meaning view is removed from layout.
     */
    public void setData(WordData wordData, boolean wordHide, Context context) {
        textWord.setText(wordData.word);

        // Both branches set the visibility explicitly, so a meaning hidden for an earlier word in
        // this recycled holder does not stay hidden. The hiding branch leaves the old meaning text
        // in the view, where it cannot be seen.
        if (wordHide) {
            textMean.setVisibility(View.GONE);
        }
        else {
            textMean.setVisibility(View.VISIBLE);
            textMean.setText(wordData.mean);
        }

        // The extra block appears when at least one of synonym or antonyms is a non-null,
        // non-empty string. For example, synonym "big" with antonyms null shows the block with the
        // synonym row only.
        if ((wordData.synonym != null && wordData.synonym.length() > 0) ||
                (wordData.antonyms != null && wordData.antonyms.length() > 0)) {
            layoutMore.setVisibility(View.VISIBLE);

            // Each inner row is toggled on its own, so a word with only antonyms shows the block
            // with the synonym row gone.
            if (wordData.synonym != null && wordData.synonym.length() > 0) {
                layoutSynonym.setVisibility(View.VISIBLE);
                textSynonym.setText(wordData.synonym);
            }
            else {
                layoutSynonym.setVisibility(View.GONE);
            }

            if (wordData.antonyms != null && wordData.antonyms.length() > 0) {
                layoutAntonyms.setVisibility(View.VISIBLE);
                textAntonyms.setText(wordData.antonyms);
            }
            else {
                layoutAntonyms.setVisibility(View.GONE);
            }
        }
        else {
            // With neither string present the whole block goes. Its inner rows keep the visibility
            // from an earlier bind, which cannot be seen while the parent is gone, and the next
            // bind that shows the block resets them.
            layoutMore.setVisibility(View.GONE);
        }

        // The color is not stored on the word. It is fetched from the database by category id on
        // every bind, then combined with the word's progress to choose the marker.
        int color = MApp.getMAppContext().getDatabase().getCategoryColor(wordData.category_id);
        changeColor(color, wordData.progress);
    }

    /**
     * The marker is chosen by progress (named selected here) first and color second. Progress 0
     * gives the same neutral image for every color, 1 gives the plain small swatch, and any other
     * value, such as 2 or -1, gives the selected swatch. For example, COLOR_CATEGORY_BLUE with
     * progress 1 gives category_btn_blue_small, and with progress 2 it gives
     * category_btn_blue_small_selected.
     */
    private void changeColor(int color, int selected) {
        if (selected == 0) {
            imgCategoryColor.setImageResource(R.drawable.menu_select_btn);
            return;
        }

        // A color that matches no case sets no image, so the view keeps the image from this
        // holder's previous bind.
        if (selected == 1) {
            switch (color) {
                case Definition.COLOR_CATEGORY_RED:
                    imgCategoryColor.setImageResource(R.drawable.category_btn_red_small);
                    break;
                case Definition.COLOR_CATEGORY_YELLOW:
                    imgCategoryColor.setImageResource(R.drawable.category_btn_yellow_small);
                    break;
                case Definition.COLOR_CATEGORY_GREEN:
                    imgCategoryColor.setImageResource(R.drawable.category_btn_green_small);
                    break;
                case Definition.COLOR_CATEGORY_BLUE:
                    imgCategoryColor.setImageResource(R.drawable.category_btn_blue_small);
                    break;
                case Definition.COLOR_CATEGORY_GRAY:
                    imgCategoryColor.setImageResource(R.drawable.category_btn_gray_small);
                    break;
                case Definition.COLOR_CATEGORY_DARK_PINK:
                    imgCategoryColor.setImageResource(R.drawable.category_btn_dark_pink_small);
                    break;
                case Definition.COLOR_CATEGORY_ORANGE:
                    imgCategoryColor.setImageResource(R.drawable.category_btn_orange_small);
                    break;
                case Definition.COLOR_CATEGORY_LIGHT_GREEN:
                    imgCategoryColor.setImageResource(R.drawable.category_btn_light_green_small);
                    break;
                case Definition.COLOR_CATEGORY_PURPLE:
                    imgCategoryColor.setImageResource(R.drawable.category_btn_purple_small);
                    break;
                case Definition.COLOR_CATEGORY_LIGHT_GRAY:
                    imgCategoryColor.setImageResource(R.drawable.category_btn_light_gray_small);
                    break;
                case Definition.COLOR_CATEGORY_LIGHT_RED:
                    imgCategoryColor.setImageResource(R.drawable.category_btn_light_red_small);
                    break;
                case Definition.COLOR_CATEGORY_LIGHT_YELLOW:
                    imgCategoryColor.setImageResource(R.drawable.category_btn_light_yellow_small);
                    break;
                case Definition.COLOR_CATEGORY_PINK:
                    imgCategoryColor.setImageResource(R.drawable.category_btn_pink_small);
                    break;
                case Definition.COLOR_CATEGORY_SKY:
                    imgCategoryColor.setImageResource(R.drawable.category_btn_sky_small);
                    break;
                case Definition.COLOR_CATEGORY_WHITE:
                    imgCategoryColor.setImageResource(R.drawable.category_btn_white_small);
                    break;
            }
            // This return stops the progress-1 case from running on into the selected-variant
            // switch below.
            return;
        }

        // Reached for any progress other than 0 and 1. It uses the same color-to-drawable mapping
        // as above, but with the selected variants.
        switch (color) {
            case Definition.COLOR_CATEGORY_RED:
                imgCategoryColor.setImageResource(R.drawable.category_btn_red_small_selected);
                break;
            case Definition.COLOR_CATEGORY_YELLOW:
                imgCategoryColor.setImageResource(R.drawable.category_btn_yellow_small_selected);
                break;
            case Definition.COLOR_CATEGORY_GREEN:
                imgCategoryColor.setImageResource(R.drawable.category_btn_green_small_selected);
                break;
            case Definition.COLOR_CATEGORY_BLUE:
                imgCategoryColor.setImageResource(R.drawable.category_btn_blue_small_selected);
                break;
            case Definition.COLOR_CATEGORY_GRAY:
                imgCategoryColor.setImageResource(R.drawable.category_btn_gray_small_selected);
                break;
            case Definition.COLOR_CATEGORY_DARK_PINK:
                imgCategoryColor.setImageResource(R.drawable.category_btn_dark_pink_small_selected);
                break;
            case Definition.COLOR_CATEGORY_ORANGE:
                imgCategoryColor.setImageResource(R.drawable.category_btn_orange_small_selected);
                break;
            case Definition.COLOR_CATEGORY_LIGHT_GREEN:
                imgCategoryColor.setImageResource(R.drawable.category_btn_light_green_small_selected);
                break;
            case Definition.COLOR_CATEGORY_PURPLE:
                imgCategoryColor.setImageResource(R.drawable.category_btn_purple_small_selected);
                break;
            case Definition.COLOR_CATEGORY_LIGHT_GRAY:
                imgCategoryColor.setImageResource(R.drawable.category_btn_light_gray_small_selected);
                break;
            case Definition.COLOR_CATEGORY_LIGHT_RED:
                imgCategoryColor.setImageResource(R.drawable.category_btn_light_red_small_selected);
                break;
            case Definition.COLOR_CATEGORY_LIGHT_YELLOW:
                imgCategoryColor.setImageResource(R.drawable.category_btn_light_yellow_small_selected);
                break;
            case Definition.COLOR_CATEGORY_PINK:
                imgCategoryColor.setImageResource(R.drawable.category_btn_pink_small_selected);
                break;
            case Definition.COLOR_CATEGORY_SKY:
                imgCategoryColor.setImageResource(R.drawable.category_btn_sky_small_selected);
                break;
            case Definition.COLOR_CATEGORY_WHITE:
                imgCategoryColor.setImageResource(R.drawable.category_btn_white_small_selected);
                break;
        }
    }

    @Override
    public void onClick(View view) {
        // The position is read at tap time, not at bind time, so it reflects later inserts and
        // moves. It can be RecyclerView.NO_POSITION (-1) if the row is tapped while it is being
        // removed, and it is passed on unchecked.
        clickListener.onItemClick(getAdapterPosition(), view);
    }
}
