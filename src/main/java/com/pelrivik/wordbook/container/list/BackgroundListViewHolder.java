/*
 * Holds one square thumbnail for a background entry. setData loads the drawable named by bg_name
 * through Glide. A tap anywhere on the card passes the holder's adapter position to the
 * MainListClickListener.
 */
package com.pelrivik.wordbook.container.list;

import android.content.Context;
import android.net.Uri;
import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.resource.bitmap.CenterCrop;
import com.bumptech.glide.request.RequestOptions;
import com.pelrivik.wordbook.R;
import com.pelrivik.wordbook.container.listener.MainListClickListener;
import com.pelrivik.wordbook.model.Common.BackgroundData;
import com.pelrivik.wordbook.view.custom.SquareImageView;

public class BackgroundListViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener {
    // 각 아이템들을 정의합니다.
    public MainListClickListener clickListener = null;

    SquareImageView imgContents;

    public BackgroundListViewHolder(View itemView, final MainListClickListener clickListener) {
        super(itemView);

        // 아이템 클릭 이벤트를 받을 클릭리스너를 저장합니다.
        this.clickListener = clickListener;
        itemView.setOnClickListener(this);

        initView(itemView);
        setBtnClickListener();
    }

    public void initView(View view){
        imgContents = itemView.findViewById(R.id.imgContents);
    }

    public void setData(BackgroundData bgData, Context context){
        String img_str = bgData.bg_name;

        // Builds an android.resource URI from the package string and bg_name, so bg_name must be a
        // drawable resource name; for example "bg_01" resolves to that package's /drawable/bg_01.
        Uri uri = Uri.parse("android.resource://" + context.getString(R.string.app_package) + "/drawable/" + img_str);
        // thumbnail(0.5f) shows a half-size version while the full image loads, and CenterCrop
        // fills the square view by cropping whatever overflows.
        Glide.with(context)
                .load(uri)
                .thumbnail(0.5f)
                .apply(RequestOptions.bitmapTransform(new CenterCrop()))
                .into(imgContents);
    }

    // 클릭 이벤트가 발생한 아이템의 position 값을 전달하면서 onItemClick 함수를 호출합니다.
    @Override
    public void onClick(View view){
        // The position is read at click time, so it reflects any inserts or moves made since the
        // holder was bound.
        clickListener.onItemClick(getAdapterPosition(), view);
    }

    public void setBtnClickListener(){

    }
}
