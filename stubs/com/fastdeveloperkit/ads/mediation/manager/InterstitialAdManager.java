// Stand-in for FastDeveloperKit's interstitial ad mediation (com.fastdeveloperkit.ads.mediation.manager):
// it never loads or shows an ad and contacts no ad network; whenLoaded ends in an error at once.
package com.fastdeveloperkit.ads.mediation.manager;

import android.app.Activity;

import io.reactivex.Observable;

public class InterstitialAdManager {

    public interface OnCloseListener {
        void onClose();
    }

    private final String placement;
    private OnCloseListener onCloseListener;

    public InterstitialAdManager(Activity activity, String placement, String facebookId, String admobId, int priority) {
        this.placement = placement;
    }

    /**
     * Emits the manager once its ad has loaded. Since no ad ever fills, it only ends in an error.
     */
    public static Observable<InterstitialAdManager> whenLoaded(InterstitialAdManager manager) {
        return Observable.error(new Exception("No ad fill for " + manager.placement));
    }

    public void setOnCloseListener(OnCloseListener onCloseListener) {
        this.onCloseListener = onCloseListener;
    }

    public void load() {
    }

    public void show() {
    }

    public void pause() {
    }

    public void resume() {
    }

    public void destroy() {
    }
}
