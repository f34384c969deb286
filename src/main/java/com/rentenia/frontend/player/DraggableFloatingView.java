/*
 * Shows a view as a floating overlay window through the system WindowManager and lets the user
 * drag it around the screen. The constructor builds the window layout parameters, adds the view at
 * the given x and y, and installs one shared touch listener that rewrites those same parameters on
 * every move. The listener keeps the window position and finger position from the last press, so
 * any view passed to attachDragTo drags this same window. updateSize and remove act on the window
 * added in the constructor.
 */
package com.rentenia.frontend.player;

import android.content.Context;
import android.graphics.PixelFormat;
import android.os.Build;
import android.view.MotionEvent;
import android.view.View;
import android.view.WindowManager;

class DraggableFloatingView {

    private WindowManager windowManager;
    private View view;
    private WindowManager.LayoutParams layoutParams;
    /**
     * Moves use raw screen coordinates because the window itself moves under the finger, so
     * coordinates relative to the view would shift during the drag.
     */
    private View.OnTouchListener touchListener = new View.OnTouchListener() {
        private int startX, startY;
        private float downRawX, downRawY;

        @Override
        public boolean onTouch(View v, MotionEvent event) {
            switch (event.getAction()) {
                case MotionEvent.ACTION_DOWN:
                    startX = layoutParams.x;
                    startY = layoutParams.y;
                    downRawX = event.getRawX();
                    downRawY = event.getRawY();
                    // Returning false lets the view's own handling, such as clicks, still see the
                    // press.
                    return false;
                case MotionEvent.ACTION_UP:
                    // Consumes the release only when the window really moved, so a drag does not
                    // also fire a click; for example 6 px right and 5 px down sums to 11, which
                    // counts as a drag.
                    return isDrag(layoutParams.x - startX, layoutParams.y - startY);
                case MotionEvent.ACTION_MOVE:
                    int dx = (int) (event.getRawX() - downRawX);
                    int dy = (int) (event.getRawY() - downRawY);
                    layoutParams.x = startX + dx;
                    layoutParams.y = startY + dy;
                    windowManager.updateViewLayout(view, layoutParams);
                    return true;
            }
            return false;
        }
    };

    DraggableFloatingView(Context context, View view, int x, int y) {
        this.windowManager = (WindowManager) context.getSystemService(Context.WINDOW_SERVICE);
        this.view = view;
        // From Android O, overlay windows must use TYPE_APPLICATION_OVERLAY, while older versions
        // use TYPE_PHONE. In both cases, not focusable leaves key input to the window behind, and
        // not touch modal passes touches outside the overlay on to other windows.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            layoutParams = new WindowManager.LayoutParams(
                    WindowManager.LayoutParams.WRAP_CONTENT, WindowManager.LayoutParams.WRAP_CONTENT,
                    WindowManager.LayoutParams.TYPE_APPLICATION_OVERLAY,
                    WindowManager.LayoutParams.FLAG_WATCH_OUTSIDE_TOUCH |
                            WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE | WindowManager.LayoutParams.FLAG_NOT_TOUCH_MODAL,
                    PixelFormat.TRANSLUCENT
            );
        } else {
            layoutParams = new WindowManager.LayoutParams(
                    WindowManager.LayoutParams.WRAP_CONTENT, WindowManager.LayoutParams.WRAP_CONTENT,
                    WindowManager.LayoutParams.TYPE_PHONE,
                    WindowManager.LayoutParams.FLAG_WATCH_OUTSIDE_TOUCH |
                            WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE | WindowManager.LayoutParams.FLAG_NOT_TOUCH_MODAL,
                    PixelFormat.TRANSLUCENT
            );
        }
        layoutParams.x = x;
        layoutParams.y = y;
        windowManager.addView(this.view, layoutParams);
        attachTouchListener();
    }

    private void attachTouchListener() {
        this.view.setOnTouchListener(touchListener);
    }

    private static boolean isDrag(int dx, int dy) {
        return Math.abs(dx) + Math.abs(dy) > 10;
    }

    void remove() {
        windowManager.removeViewImmediate(view);
    }

    void updateSize(int width, int height) {
        layoutParams.width = width;
        layoutParams.height = height;
        // Full screen drops FLAG_NOT_FOCUSABLE so the window can take focus; any other size
        // restores the flags set in the constructor.
        if (width == WindowManager.LayoutParams.MATCH_PARENT && height == WindowManager.LayoutParams.MATCH_PARENT)
            layoutParams.flags = WindowManager.LayoutParams.FLAG_WATCH_OUTSIDE_TOUCH |
                    WindowManager.LayoutParams.FLAG_NOT_TOUCH_MODAL;
        else
            layoutParams.flags = WindowManager.LayoutParams.FLAG_WATCH_OUTSIDE_TOUCH |
                    WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE | WindowManager.LayoutParams.FLAG_NOT_TOUCH_MODAL;

        windowManager.updateViewLayout(view, layoutParams);
    }

    void attachDragTo(View view) {
        view.setOnTouchListener(touchListener);
    }
}
