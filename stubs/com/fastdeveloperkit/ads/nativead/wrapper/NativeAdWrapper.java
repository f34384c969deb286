// Stand-in for FastDeveloperKit's native ad wrapper (com.fastdeveloperkit.ads.nativead.wrapper):
// the NativeAdManager stand-in under the wrapper API's names. It never loads an ad.
package com.fastdeveloperkit.ads.nativead.wrapper;

import android.app.Activity;

import com.facebook.ads.NativeAdView;
import com.fastdeveloperkit.ads.mediation.manager.NativeAdManager;
import com.google.android.gms.ads.AdSize;

import io.reactivex.Observable;

public class NativeAdWrapper extends NativeAdManager {

    public NativeAdWrapper(Activity activity, String placement, String facebookId, String admobId, int priority,
                           NativeAdView.Type facebookType, AdSize admobSize) {
        super(activity, placement, facebookId, admobId, priority, facebookType, admobSize);
    }

    public static Observable<NativeAdWrapper> observeLoaded(NativeAdWrapper wrapper) {
        return whenLoaded(wrapper).cast(NativeAdWrapper.class);
    }

    public void setStyle(NativeAdStyle style) {
    }
}
