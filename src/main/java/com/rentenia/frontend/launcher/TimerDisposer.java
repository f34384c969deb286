/*
 * Cancels the launch timer on any notification from the ad-load stream (value, error or
 * completion), so the six-second fallback cannot also open main.
 */
package com.rentenia.frontend.launcher;

import io.reactivex.Notification;

import com.fastdeveloperkit.ads.mediation.manager.InterstitialAdManager;

import io.reactivex.disposables.Disposable;
import io.reactivex.functions.Consumer;

final class TimerDisposer implements Consumer<Notification<InterstitialAdManager>> {
    /**
     * The timer subscription created in scheduleLaunchAd.
     */
    final Disposable disposable;

    TimerDisposer(Disposable disposable) {
        this.disposable = disposable;
    }

    @Override
    public final void accept(Notification<InterstitialAdManager> notification) {
        disposable.dispose();
    }
}
