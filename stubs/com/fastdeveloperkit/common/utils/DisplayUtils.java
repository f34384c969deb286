// Stand-in for FastDeveloperKit's DisplayUtils (com.fastdeveloperkit.common.utils): same as
// common.util.DisplayUtils.
package com.fastdeveloperkit.common.utils;

import android.content.Context;

public class DisplayUtils {

    public static int dpToPx(Context context, int dp) {
        return com.fastdeveloperkit.common.util.DisplayUtils.dpToPx(context, dp);
    }
}
