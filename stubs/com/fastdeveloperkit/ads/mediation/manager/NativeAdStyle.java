// Stand-in for FastDeveloperKit's native ad styles (com.fastdeveloperkit.ads.mediation.manager).
package com.fastdeveloperkit.ads.mediation.manager;

public enum NativeAdStyle {
    DEFAULT
}
