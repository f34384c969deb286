// Stand-in for FastDeveloperKit's ErrorHandler (com.fastdeveloperkit.common.util): logs the error
// like ErrorLogger.
package com.fastdeveloperkit.common.util;

import com.fastdeveloperkit.common.log.ErrorLogger;

public class ErrorHandler {

    public static void handle(Throwable throwable) {
        ErrorLogger.log(throwable);
    }
}
