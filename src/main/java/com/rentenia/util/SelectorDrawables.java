/*
 * Builds a StateListDrawable that shows the pressed image while pressed, the disabled image while
 * not enabled, and the normal image otherwise. A null pressed or disabled image is left out.
 */
package com.rentenia.util;

import android.graphics.drawable.Drawable;
import android.graphics.drawable.StateListDrawable;

public class SelectorDrawables {

    public static StateListDrawable createSelector(Drawable normal, Drawable pressed, Drawable disabled) {
        StateListDrawable selector = new StateListDrawable();
        if (pressed != null) {
            selector.addState(new int[]{android.R.attr.state_pressed}, pressed);
        }
        if (disabled != null) {
            selector.addState(new int[]{-android.R.attr.state_enabled}, disabled);
        }
        // The empty state set matches every state, and the list uses its first match, so this
        // entry must stay last.
        selector.addState(new int[]{}, normal);
        return selector;
    }
}
