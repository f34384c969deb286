// Stand-in for the Google Mobile Ads SDK (com.google.android.gms.ads): only the AdSize constant
// that callers pass to the ad managers.
package com.google.android.gms.ads;

public final class AdSize {

    public static final AdSize MEDIUM_RECTANGLE = new AdSize();
}
