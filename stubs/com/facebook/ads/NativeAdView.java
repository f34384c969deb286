// Stand-in for the Facebook Audience Network SDK (com.facebook.ads): only the NativeAdView.Type
// constant that callers pass to the ad managers.
package com.facebook.ads;

public class NativeAdView {

    public enum Type {
        HEIGHT_300
    }
}
