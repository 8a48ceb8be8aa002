package com.pelrivik.wordbook.container.listener;

import com.pelrivik.wordbook.container.list.CategoryEditListViewHolder;

/**
 * Asked to start a drag when the user touches a category row's sort handle.
 */
public interface CategoryDragListener {
    void onStartDrag(CategoryEditListViewHolder viewHolder);
}
