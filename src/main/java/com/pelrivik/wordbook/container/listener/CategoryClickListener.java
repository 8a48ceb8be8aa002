package com.pelrivik.wordbook.container.listener;

import android.view.View;

/**
 * Receives a tap on a category row and a tap on its delete button, each with the adapter position.
 */
public interface CategoryClickListener {
    void onItemClick(int position, View v);

    void onItemDelete(int position);
}
