/*
 * Shows one category in a pick list: its name, optional tags, a color swatch, and a check mark on
 * the currently chosen category. Taps on the row are reported by adapter position. The adapter
 * passes the chosen id on each bind, so the check mark follows whatever id the adapter holds at
 * that moment.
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
import com.pelrivik.wordbook.manager.Definition;
import com.pelrivik.wordbook.model.Common.CategoryData;

public class SelectCategoryListViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener {
    public MainListClickListener clickListener;
    TextView textCategory, textTags;
    ImageView imgCategoryColor, imgSelected;

    /**
     * The click handler is registered before the child views are found, and onClick calls the
     * listener with no null check.
     */
    public SelectCategoryListViewHolder(View view, MainListClickListener clickListener) {
        super(view);
        this.clickListener = clickListener;
        itemView.setOnClickListener(this);
        initView(view);
        setBtnClickListener();
    }

    /**
     * Fonts are applied once here because they stay the same across binds.
     */
    public void initView(View view) {
        textCategory = view.findViewById(R.id.textCategory);
        textTags = view.findViewById(R.id.textTags);
        imgSelected = view.findViewById(R.id.imgSelected);
        imgCategoryColor = view.findViewById(R.id.imgCategoryColor);

        MApp.getMAppContext().setNormalFontToView(textCategory, textTags);
    }

    public void setBtnClickListener() {

    }

    /**
     * Every view touched here is set in both branches, because the holder is reused and a tags
     * line or check mark left over from an earlier category would otherwise carry over.
     */
    public void setData(CategoryData categoryData, int selected_category_id, Context context) {
        textCategory.setText(categoryData.category_name);
        // Tags show only for a non-null, non-empty string; null and "" both remove the line from
        // layout.
        if (categoryData.category_tags != null && categoryData.category_tags.length() > 0) {
            textTags.setText(categoryData.category_tags);
            textTags.setVisibility(View.VISIBLE);
        }
        else
            textTags.setVisibility(View.GONE);

        // Only the row whose category_id equals the passed id gets the mark. With the adapter's
        // default of -1, no row is marked unless a category has id -1.
        if (categoryData.category_id != selected_category_id)
            imgSelected.setVisibility(View.GONE);
        else
            imgSelected.setVisibility(View.VISIBLE);
        // The color comes from the category object itself, with no database lookup.
        changeColor(categoryData.category_color);
    }

    /**
     * Maps a color constant to the selected variant of its small swatch; this row never uses the
     * plain variant. A value that matches no case sets nothing, so the image from the holder's
     * previous bind stays.
     */
    private void changeColor(int id) {
        switch (id) {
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
        // Reports the holder's adapter position at tap time. During removal this can be
        // RecyclerView.NO_POSITION (-1), and it is passed on unchecked.
        clickListener.onItemClick(getAdapterPosition(), view);
    }
}
