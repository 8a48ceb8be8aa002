package com.pelrivik.wordbook.container.listener;

/**
 * Receives taps, long presses and swipes on a word row, each with the row's adapter position.
 * onItemComplete moves the word's progress up and onItemUndo moves it down.
 */
public interface WordClickListener {
    void onItemClick(int position);

    void onItemLongClick(int position);

    void onItemComplete(int position);

    void onItemUndo(int position);
}
