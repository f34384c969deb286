// Stand-in for FastDeveloperKit's ErrorLogger (com.fastdeveloperkit.core.util): same as
// common.log.ErrorLogger.
package com.fastdeveloperkit.core.util;

public class ErrorLogger {

    public static void log(Throwable throwable) {
        com.fastdeveloperkit.common.log.ErrorLogger.log(throwable);
    }
}
