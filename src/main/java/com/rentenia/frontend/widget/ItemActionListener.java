package com.rentenia.frontend.widget;

/**
 * Receives the swipes and drags of a list's ItemTouchHelper callback.
 */
public interface ItemActionListener {
    void onItemSwiped(int position);

    /**
     * Returns true when the item was moved.
     */
    boolean onItemMoved(int fromPosition, int toPosition);
}
