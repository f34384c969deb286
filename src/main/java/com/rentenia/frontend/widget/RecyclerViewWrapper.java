package com.rentenia.frontend.widget;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.rentenia.in.R;

/**
 * Hosts the RecyclerView given to setRecyclerView and shows a placeholder text over it while its
 * adapter has no rows. The placeholder is updated only by refresh.
 */
public class RecyclerViewWrapper extends FrameLayout {
    private final TextView placeholderView;
    private RecyclerView recyclerView;

    public RecyclerViewWrapper(Context context) {
        this(context, null);
    }

    public RecyclerViewWrapper(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public RecyclerViewWrapper(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        placeholderView = new TextView(context);
        placeholderView.setText(R.string.msg_empty_list);
        placeholderView.setGravity(Gravity.CENTER);
        placeholderView.setVisibility(GONE);
        addView(placeholderView, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
    }

    /**
     * Replaces any RecyclerView set before. It fills the wrapper, under the placeholder.
     */
    public void setRecyclerView(RecyclerView recyclerView) {
        if (this.recyclerView != null) {
            removeView(this.recyclerView);
        }
        this.recyclerView = recyclerView;
        addView(recyclerView, 0, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
    }

    /**
     * Shows the placeholder when there is no adapter or it has no rows, and hides it otherwise.
     */
    public void refresh() {
        RecyclerView.Adapter adapter = recyclerView != null ? recyclerView.getAdapter() : null;
        boolean empty = adapter == null || adapter.getItemCount() == 0;
        placeholderView.setVisibility(empty ? View.VISIBLE : View.GONE);
    }
}
