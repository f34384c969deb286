// Stand-in for FastDeveloperKit's shrunk class com.fastdeveloperkit.c.a.b_2: a(context, dp) is
// DisplayUtils.dpToPx.
package com.fastdeveloperkit.c.a;

import android.content.Context;

import com.fastdeveloperkit.common.util.DisplayUtils;

public class b_2 {

    public static int a(Context context, int dp) {
        return DisplayUtils.dpToPx(context, dp);
    }
}
