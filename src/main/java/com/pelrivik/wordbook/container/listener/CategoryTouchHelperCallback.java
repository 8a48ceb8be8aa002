package com.pelrivik.wordbook.container.listener;

import androidx.recyclerview.widget.ItemTouchHelper;
import androidx.recyclerview.widget.RecyclerView;

/**
 * Vertical drag reordering for the category edit list. Drags start only from the sort handle via
 * ItemTouchHelper.startDrag, never by long press, and rows cannot be swiped.
 */
public class CategoryTouchHelperCallback extends ItemTouchHelper.Callback {

    /**
     * Receives each one-step move while dragging; onItemMove returns whether the move was made.
     */
    public interface OnItemMoveListener {
        boolean onItemMove(int from_position, int to_position);

        void onItemDismiss(int position);
    }

    private final OnItemMoveListener listener;

    public CategoryTouchHelperCallback(OnItemMoveListener listener) {
        this.listener = listener;
    }

    @Override
    public boolean isLongPressDragEnabled() {
        return false;
    }

    @Override
    public boolean isItemViewSwipeEnabled() {
        return false;
    }

    @Override
    public int getMovementFlags(RecyclerView recyclerView, RecyclerView.ViewHolder viewHolder) {
        return makeMovementFlags(ItemTouchHelper.UP | ItemTouchHelper.DOWN, 0);
    }

    @Override
    public boolean onMove(RecyclerView recyclerView, RecyclerView.ViewHolder viewHolder,
                          RecyclerView.ViewHolder target) {
        return listener.onItemMove(viewHolder.getAdapterPosition(), target.getAdapterPosition());
    }

    @Override
    public void onSwiped(RecyclerView.ViewHolder viewHolder, int direction) {
        listener.onItemDismiss(viewHolder.getAdapterPosition());
    }
}
