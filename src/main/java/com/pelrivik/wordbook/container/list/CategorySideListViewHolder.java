/*
 * Binds one category row in the side list: the name, optional tags, a colour swatch, and a count
 * of completed words over total words. The two counts are read from the database each time the row
 * is bound. The constructor finds the views once and makes the whole row clickable. setData then
 * overwrites every field, so a reused holder shows nothing left over from its previous category.
 * Clicks go to the adapter's shared listener along with the row's adapter position.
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

public class CategorySideListViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener {
    public MainListClickListener clickListener;
    TextView textContents, textNum, textTags;
    ImageView imgCategoryColor;
    RelativeLayout layoutCategoryList;

    public CategorySideListViewHolder(final View itemView, MainListClickListener clickListener) {
        super(itemView);
        this.clickListener = clickListener;
        itemView.setOnClickListener(this);

        initView(itemView);
        setBtnClickListener();
    }

    /**
     * Unlike the select-list row, this row gives all three text views, including the count and the
     * tags, the app's normal font.
     */
    public void initView(View itemView) {
        textContents = itemView.findViewById(R.id.textContents);
        textNum = itemView.findViewById(R.id.textNum);
        textTags = itemView.findViewById(R.id.textTags);
        imgCategoryColor = itemView.findViewById(R.id.imgCategoryColor);
        layoutCategoryList = itemView.findViewById(R.id.layoutCategoryList);

        MApp.getMAppContext().setNormalFontToView(textContents,textNum, textTags);
    }


    public void setData(CategoryData categoryData, Context context){
        textContents.setText(categoryData.category_name);
        // Shows the tag line only when the tags are non-null and non-empty; otherwise the line is
        // GONE. Both branches are needed because the holder may be recycled from a row whose tags
        // differed.
        if(categoryData.category_tags != null && categoryData.category_tags.length() > 0){
            textTags.setVisibility(View.VISIBLE);
            textTags.setText(categoryData.category_tags);
        }else{
            textTags.setVisibility(View.GONE);
        }

        // Makes two database queries on every bind, both keyed by category_id. They run on the
        // thread that binds rows and are repeated each time the row scrolls back into view.
        int totalNum = MApp.getMAppContext().getDatabase().numTotalWord(categoryData.category_id);
        int completeNum = MApp.getMAppContext().getDatabase().numCompleteWord(categoryData.category_id);
        // The completed count comes first: 3 completed words out of 10 gives "3 / 10".
        String strNum = completeNum + " / " + totalNum;
        textNum.setText(strNum);


        changeColor(categoryData.category_color);
    }


    // Maps the stored color index to its small selected drawable.
    private void changeColor(int category_color){
        // A colour value that matches no case leaves the current swatch drawable unchanged.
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
        // The position may be RecyclerView.NO_POSITION (-1) during removal, and the listener must
        // allow for that.
        clickListener.onItemClick(getAdapterPosition(), view);
    }
}
