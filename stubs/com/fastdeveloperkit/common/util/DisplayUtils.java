// Stand-in for FastDeveloperKit's DisplayUtils (com.fastdeveloperkit.common.util): dp to pixels.
package com.fastdeveloperkit.common.util;

import android.content.Context;
import android.util.TypedValue;

public class DisplayUtils {

    public static int dpToPx(Context context, int dp) {
        return Math.round(TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, dp,
                context.getResources().getDisplayMetrics()));
    }
}
