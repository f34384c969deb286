package com.rentenia.frontend.launcher;

import a.a.m;

import com.fastdeveloperkit.ads.mediation.manager.InterstitialAdManager;

import io.reactivex.disposables.Disposable;
import io.reactivex.functions.Consumer;

/**
 * Disposes the launch timer when the ad stream emits. The emitted value is ignored.
 */
final class TimerDisposer<T> implements Consumer<m<InterstitialAdManager>> {
    final Disposable disposable;

    TimerDisposer(Disposable disposable) {
        this.disposable = disposable;
    }

    @Override
    public final void accept(m<InterstitialAdManager> interstitialAdOptional) {
        disposable.dispose();
    }
}
