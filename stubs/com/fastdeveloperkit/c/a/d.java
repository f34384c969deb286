// Stand-in for FastDeveloperKit's shrunk log class com.fastdeveloperkit.c.a.d: a(tag, message) is
// Logger.log, a(throwable) is ErrorLogger.log.
package com.fastdeveloperkit.c.a;

import com.fastdeveloperkit.common.log.ErrorLogger;
import com.fastdeveloperkit.common.log.Logger;

public class d {

    public static void a(String tag, String message) {
        Logger.log(tag, message);
    }

    public static void a(Throwable throwable) {
        ErrorLogger.log(throwable);
    }
}
