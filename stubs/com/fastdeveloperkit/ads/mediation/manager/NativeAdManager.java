// Stand-in for FastDeveloperKit's native ad mediation (com.fastdeveloperkit.ads.mediation.manager):
// it never loads an ad and contacts no ad network; whenLoaded ends in an error at once and there is
// no ad view.
package com.fastdeveloperkit.ads.mediation.manager;

import android.app.Activity;
import android.view.View;

import com.facebook.ads.NativeAdView;
import com.google.android.gms.ads.AdSize;

import io.reactivex.Observable;

public class NativeAdManager {

    private final String placement;

    public NativeAdManager(Activity activity, String placement, String facebookId, String admobId, int priority,
                           NativeAdView.Type facebookType, AdSize admobSize) {
        this.placement = placement;
    }

    /**
     * Emits the manager once its ad has loaded. Since no ad ever fills, it only ends in an error.
     */
    public static Observable<NativeAdManager> whenLoaded(NativeAdManager manager) {
        return Observable.error(new Exception("No ad fill for " + manager.placement));
    }

    public void setStyle(NativeAdStyle style) {
    }

    public void load() {
    }

    /**
     * Null, as no ad is ever loaded.
     */
    public View getAdView() {
        return null;
    }

    public void pause() {
    }

    public void resume() {
    }

    public void destroy() {
    }
}
