// Stand-in for FastDeveloperKit's LogUtils (com.fastdeveloperkit.common.utils): same as ErrorLogger.
package com.fastdeveloperkit.common.utils;

import com.fastdeveloperkit.common.log.ErrorLogger;

public class LogUtils {

    public static void logError(Throwable throwable) {
        ErrorLogger.log(throwable);
    }
}
