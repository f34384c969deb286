// Stand-in for FastDeveloperKit's native ad styles of the wrapper API
// (com.fastdeveloperkit.ads.nativead.wrapper).
package com.fastdeveloperkit.ads.nativead.wrapper;

public enum NativeAdStyle {
    BACK_PRESS
}
