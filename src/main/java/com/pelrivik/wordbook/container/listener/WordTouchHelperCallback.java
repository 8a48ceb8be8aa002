package com.pelrivik.wordbook.container.listener;

import android.content.Context;

import androidx.recyclerview.widget.ItemTouchHelper;
import androidx.recyclerview.widget.RecyclerView;

/**
 * Swipe handling for the word list: no drag, and a horizontal swipe reports the row to the
 * listener without removing it. The listener decides what happens and notifies the adapter.
 */
public class WordTouchHelperCallback extends ItemTouchHelper.Callback {

    /**
     * Swipe results for one row. Neither call removes the row by itself.
     */
    public interface OnItemMoveListener {
        void onItemDismiss(int position);

        void onItemComplete(int position);
    }

    private final OnItemMoveListener listener;

    /**
     * context is accepted for the caller's signature; nothing here needs it.
     */
    public WordTouchHelperCallback(OnItemMoveListener listener, Context context) {
        this.listener = listener;
    }

    @Override
    public boolean isLongPressDragEnabled() {
        // A long press edits the word instead.
        return false;
    }

    @Override
    public int getMovementFlags(RecyclerView recyclerView, RecyclerView.ViewHolder viewHolder) {
        return makeMovementFlags(0, ItemTouchHelper.LEFT | ItemTouchHelper.RIGHT);
    }

    @Override
    public boolean onMove(RecyclerView recyclerView, RecyclerView.ViewHolder viewHolder,
                          RecyclerView.ViewHolder target) {
        return false;
    }

    @Override
    public void onSwiped(RecyclerView.ViewHolder viewHolder, int direction) {
        // Swipe RIGHT completes (progress up); swipe LEFT dismisses (progress down).
        if (direction == ItemTouchHelper.RIGHT)
            listener.onItemComplete(viewHolder.getAdapterPosition());
        else
            listener.onItemDismiss(viewHolder.getAdapterPosition());

        // The row stays in the list, and ItemTouchHelper would keep drawing it at its swiped-out
        // place until its view leaves the list. Ending the swipe as a detach draws it back.
        RecyclerView list = (RecyclerView) viewHolder.itemView.getParent();
        for (int i = 0; i < list.getItemDecorationCount(); i++)
            if (list.getItemDecorationAt(i) instanceof ItemTouchHelper)
                ((ItemTouchHelper) list.getItemDecorationAt(i)).onChildViewDetachedFromWindow(viewHolder.itemView);
    }
}
