// Stand-in for FastDeveloperKit's error logger (com.fastdeveloperkit.common.log): writes the error
// to android.util.Log.
package com.fastdeveloperkit.common.log;

import android.util.Log;

public class ErrorLogger {

    private static final String TAG = "ErrorLogger";

    public static void log(Throwable throwable) {
        Log.e(TAG, String.valueOf(throwable), throwable);
    }
}
