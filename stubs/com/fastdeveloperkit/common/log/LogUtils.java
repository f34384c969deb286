// Stand-in for FastDeveloperKit's LogUtils (com.fastdeveloperkit.common.log): same as ErrorLogger.
package com.fastdeveloperkit.common.log;

public class LogUtils {

    public static void logException(Throwable throwable) {
        ErrorLogger.log(throwable);
    }
}
