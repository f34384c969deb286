// Stand-in for FastDeveloperKit's shrunk class com.fastdeveloperkit.c.a.f: a(context, colorRes,
// theme) reads a colour resource like ResourcesCompat.getColor.
package com.fastdeveloperkit.c.a;

import android.content.Context;
import android.content.res.Resources;
import android.support.v4.content.res.ResourcesCompat;

public class f {

    public static int a(Context context, int colorRes, Resources.Theme theme) {
        return ResourcesCompat.getColor(context.getResources(), colorRes, theme);
    }
}
