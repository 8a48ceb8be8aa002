package com.pelrivik.wordbook.container.listener;

import android.view.View;

/**
 * Receives a tap on a list row together with the row's adapter position and the tapped view.
 */
public interface MainListClickListener {
    void onItemClick(int position, View v);
}
