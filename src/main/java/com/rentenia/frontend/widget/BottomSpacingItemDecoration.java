/*
 * Gives each RecyclerView row a bottom offset of a fixed number of pixels and sets no other side.
 */
package com.rentenia.frontend.widget;

import android.graphics.Rect;
import android.support.v7.widget.RecyclerView;
import android.view.View;

/**
 * Adds the given spacing, in pixels, below every row.
 */
public class BottomSpacingItemDecoration extends RecyclerView.ItemDecoration {
    private final int spacing;

    public BottomSpacingItemDecoration(int spacing) {
        this.spacing = spacing;
    }

    @Override
    public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {
        // The last row gets the gap too, so the list also ends with the spacing.
        outRect.bottom = spacing;
    }
}
