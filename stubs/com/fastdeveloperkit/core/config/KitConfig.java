// Stand-in for FastDeveloperKit's configuration (com.fastdeveloperkit.core.config): keeps the debug
// flag, which the Logger stand-in reads.
package com.fastdeveloperkit.core.config;

public class KitConfig {

    private static boolean debug;

    public static void configure(boolean debug) {
        KitConfig.debug = debug;
    }

    public static boolean isDebug() {
        return debug;
    }
}
