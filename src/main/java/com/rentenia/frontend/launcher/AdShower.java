/*
 * Consumer that shows the interstitial as soon as the ad-load stream delivers it, shared as one
 * stateless instance.
 */
package com.rentenia.frontend.launcher;

import com.fastdeveloperkit.ads.mediation.manager.InterstitialAdManager;

import io.reactivex.functions.Consumer;

final class AdShower implements Consumer<InterstitialAdManager> {

    public static final AdShower INSTANCE = new AdShower();

    @Override
    public final void accept(InterstitialAdManager adManager) {
        adManager.show();
    }
}
