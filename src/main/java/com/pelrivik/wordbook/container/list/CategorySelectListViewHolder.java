/*
 * Binds one category row in a selectable list: the constructor looks up the row's views once and
 * makes the whole row the click target, and setData later fills in the name, the optional tags and
 * a colour swatch for whichever category the caller passes. RecyclerView reuses holders, so each
 * setData call resets the text, the tag visibility and the swatch instead of only adding to them.
 * Each click is forwarded to the supplied MainListClickListener together with the row's current
 * adapter position.
 */
package com.pelrivik.wordbook.container.list;

import android.content.Context;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.pelrivik.wordbook.MApp;
import com.pelrivik.wordbook.R;
import com.pelrivik.wordbook.container.listener.MainListClickListener;
import com.pelrivik.wordbook.manager.Definition;
import com.pelrivik.wordbook.model.Common.CategoryData;

public class CategorySelectListViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener {
    /**
     * Receives every click on this row; onClick calls it without a null check, so it must be
     * non-null.
     */
    public MainListClickListener clickListener;
    TextView textContents, textTags;
    ImageView imgCategoryColor;
    RelativeLayout layoutCategoryList;

    public CategorySelectListViewHolder(final View itemView, MainListClickListener clickListener) {
        super(itemView);
        this.clickListener = clickListener;
        // Registering on itemView means any tap on the row that no child view consumes reaches
        // onClick.
        itemView.setOnClickListener(this);

        initView(itemView);
        setBtnClickListener();
    }

    /**
     * Looks up the child views once per holder, so setData can reuse the references on every
     * rebind. Only the name text gets the app's normal font here; the tag text keeps the font set
     * in the layout.
     */
    public void initView(View itemView) {
        textContents = itemView.findViewById(R.id.textContents);
        textTags = itemView.findViewById(R.id.textTags);
        imgCategoryColor = itemView.findViewById(R.id.imgCategoryColor);
        layoutCategoryList = itemView.findViewById(R.id.layoutCategoryList);

        MApp.getMAppContext().setNormalFontToView(textContents);
    }


    /**
     * The tag line is shown only for a non-null, non-empty string. For tags such as "verbs" it
     * becomes VISIBLE with that text; for null or zero length it becomes GONE and takes no layout
     * space. Both branches set visibility explicitly because a recycled holder may still carry the
     * previous category's state.
     */
    public void setData(CategoryData category_data, Context context){
        textContents.setText(category_data.category_name);
        if(category_data.category_tags != null && category_data.category_tags.length() > 0){
            textTags.setVisibility(View.VISIBLE);
            textTags.setText(category_data.category_tags);
        }else{
            textTags.setVisibility(View.GONE);
        }

        changeColor(category_data.category_color);
    }

    // Maps the stored color index to its small selected drawable.
    private void changeColor(int category_color){
        // The switch has no default branch, so a value that matches none of the constants leaves
        // the ImageView showing its current drawable.
        switch (category_color){
            case Definition.COLOR_CATEGORY_BLUE:
                imgCategoryColor.setImageResource(R.drawable.category_btn_blue_small_selected); break;
            case Definition.COLOR_CATEGORY_RED:
                imgCategoryColor.setImageResource(R.drawable.category_btn_red_small_selected); break;
            case Definition.COLOR_CATEGORY_YELLOW:
                imgCategoryColor.setImageResource(R.drawable.category_btn_yellow_small_selected); break;
            case Definition.COLOR_CATEGORY_GREEN:
                imgCategoryColor.setImageResource(R.drawable.category_btn_green_small_selected); break;
            case Definition.COLOR_CATEGORY_GRAY:
                imgCategoryColor.setImageResource(R.drawable.category_btn_gray_small_selected); break;
            case Definition.COLOR_CATEGORY_DARK_PINK:
                imgCategoryColor.setImageResource(R.drawable.category_btn_dark_pink_small_selected); break;
            case Definition.COLOR_CATEGORY_SKY:
                imgCategoryColor.setImageResource(R.drawable.category_btn_sky_small_selected); break;
            case Definition.COLOR_CATEGORY_ORANGE:
                imgCategoryColor.setImageResource(R.drawable.category_btn_orange_small_selected); break;
            case Definition.COLOR_CATEGORY_PURPLE:
                imgCategoryColor.setImageResource(R.drawable.category_btn_purple_small_selected); break;
            case Definition.COLOR_CATEGORY_WHITE:
                imgCategoryColor.setImageResource(R.drawable.category_btn_white_small_selected); break;
            case Definition.COLOR_CATEGORY_LIGHT_GREEN:
                imgCategoryColor.setImageResource(R.drawable.category_btn_light_green_small_selected); break;
            case Definition.COLOR_CATEGORY_LIGHT_YELLOW:
                imgCategoryColor.setImageResource(R.drawable.category_btn_light_yellow_small_selected); break;
            case Definition.COLOR_CATEGORY_LIGHT_RED:
                imgCategoryColor.setImageResource(R.drawable.category_btn_light_red_small_selected); break;
            case Definition.COLOR_CATEGORY_LIGHT_GRAY:
                imgCategoryColor.setImageResource(R.drawable.category_btn_light_gray_small_selected); break;
            case Definition.COLOR_CATEGORY_PINK:
                imgCategoryColor.setImageResource(R.drawable.category_btn_pink_small_selected); break;
        }
    }


    public void setBtnClickListener(){
    }

    @Override
    public void onClick(View view) {
        // getAdapterPosition returns RecyclerView.NO_POSITION (-1) while the row is being removed
        // or before it has been laid out, so the listener should check for that value before it
        // indexes into a list.
        clickListener.onItemClick(getAdapterPosition(), view);
    }
}
