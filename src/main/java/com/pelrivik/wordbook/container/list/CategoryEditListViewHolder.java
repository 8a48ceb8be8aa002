/*
 * Displays one category row: the name in the bold font, an optional tags line, and a color badge
 * chosen from the category's color constant. Row taps and delete-button taps both report the
 * holder's adapter position to the CategoryClickListener. The sort button's drag behaviour is
 * wired by the adapter that binds the holder. The bound CategoryData is kept in a public field so
 * other code can tell which category the row shows.
 */
package com.pelrivik.wordbook.container.list;

import android.content.Context;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.pelrivik.wordbook.MApp;
import com.pelrivik.wordbook.R;
import com.pelrivik.wordbook.container.listener.CategoryClickListener;
import com.pelrivik.wordbook.manager.Definition;
import com.pelrivik.wordbook.model.Common.CategoryData;

public class CategoryEditListViewHolder extends RecyclerView.ViewHolder {
    public CategoryClickListener clickListener;

    TextView textContents;
    TextView textTags;
    RelativeLayout layoutCategoryList;
    ImageView imgCategoryColor;
    Button btnSort;
    Button btnDelete;
    /**
     * The category last passed to setData; null until the holder is first bound.
     */
    public CategoryData categoryData;

    public CategoryEditListViewHolder(View itemView, final CategoryClickListener clickListener) {
        super(itemView);

        this.clickListener = clickListener;
        initView(itemView);
        setBtnClickListener();
    }

    public void initView(View view){
        textContents = itemView.findViewById(R.id.textContents);
        textTags = itemView.findViewById(R.id.textTags);
        layoutCategoryList = itemView.findViewById(R.id.layoutCategoryList);
        imgCategoryColor = itemView.findViewById(R.id.imgCategoryColor);
        btnSort = itemView.findViewById(R.id.btnSort);
        btnDelete = itemView.findViewById(R.id.btnDelete);
        
        // Uses the shared bold Typeface from MApp; the tags text keeps its layout's typeface.
        MApp.getMAppContext().setBoldFontToView(textContents);

        layoutCategoryList.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // getAdapterPosition is read at click time, not bind time, so the reported
                // position follows any reordering done by dragging.
                clickListener.onItemClick(getAdapterPosition(), v);
            }
        });

        btnDelete.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Only reports the position; removing the item and notifying the adapter is left
                // to the listener.
                clickListener.onItemDelete(getAdapterPosition());
            }
        });
    }

    public void setData(CategoryData category, boolean select, Context context){
        categoryData = category;

        // select can only hide the buttons; a false value does not make them visible again, so a
        // recycled holder once bound with true keeps them hidden.
        if(select){
            btnSort.setVisibility(View.GONE);
            btnDelete.setVisibility(View.GONE);
        }

        textContents.setText(category.category_name);
        // The tags line is shown only for non-null, non-empty text. Otherwise it is GONE, and the
        // row collapses to the name alone.
        if(category.category_tags != null && category.category_tags.length() > 0) {
            textTags.setVisibility(View.VISIBLE);
            textTags.setText(category.category_tags);
        }else{
            textTags.setVisibility(View.GONE);
        }
        changeColor(category.category_color);
    }

    private void changeColor(int color){
        // Maps each COLOR_CATEGORY constant to its small selected drawable. A value that matches
        // no case leaves the existing image, which on a recycled holder is the previous category's
        // badge.
        switch (color){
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

    public void setBtnClickListener(){

    }
}
