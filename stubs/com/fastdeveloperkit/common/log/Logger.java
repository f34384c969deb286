// Stand-in for FastDeveloperKit's debug logger (com.fastdeveloperkit.common.log): writes to
// android.util.Log when KitConfig turned debug on.
package com.fastdeveloperkit.common.log;

import android.util.Log;

import com.fastdeveloperkit.core.config.KitConfig;

public class Logger {

    public static void log(String tag, String message) {
        if (KitConfig.isDebug()) {
            Log.d(tag, message);
        }
    }
}
