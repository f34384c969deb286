/*
 * Turns ItemTouchHelper vertical drags and horizontal swipes into calls on an ItemActionListener,
 * passing adapter positions rather than view holders.
 */
package com.rentenia.frontend.widget;

import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.helper.ItemTouchHelper;

/**
 * Long-press drag up and down and swipe left or right, both handed to the listener.
 */
public class DragSwipeCallback extends ItemTouchHelper.SimpleCallback {
    private final ItemActionListener listener;

    public DragSwipeCallback(ItemActionListener listener) {
        // Drag directions come first and swipe directions second, so a row cannot be dragged
        // sideways or swiped up or down.
        super(ItemTouchHelper.UP | ItemTouchHelper.DOWN, ItemTouchHelper.LEFT | ItemTouchHelper.RIGHT);
        this.listener = listener;
    }

    @Override
    public boolean onMove(RecyclerView recyclerView, RecyclerView.ViewHolder viewHolder,
                          RecyclerView.ViewHolder target) {
        // The listener's answer tells ItemTouchHelper whether the move happened; returning false
        // leaves the row where it was.
        return listener.onItemMoved(viewHolder.getAdapterPosition(), target.getAdapterPosition());
    }

    @Override
    public void onSwiped(RecyclerView.ViewHolder viewHolder, int direction) {
        // The swipe direction is dropped, so left and right swipes are handled alike.
        listener.onItemSwiped(viewHolder.getAdapterPosition());
    }
}
