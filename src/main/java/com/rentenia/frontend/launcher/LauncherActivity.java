/*
 * Splash screen that may show an interstitial ad before opening the main screen. loadLaunchAd
 * builds the ad and starts loading it only when remote config enables it. scheduleLaunchAd then
 * races a six-second timer against the ad's load stream. The timer firing, a load error or the
 * shown ad being closed all lead to openMain. Both streams are bound to the DESTROY event, and the
 * pause, resume and destroy hooks forward to the ad when one exists.
 */
package com.rentenia.frontend.launcher;

import android.content.Intent;
import android.os.Bundle;

import com.fastdeveloperkit.ads.mediation.manager.InterstitialAdManager;
import com.fastdeveloperkit.common.log.ErrorLogger;
import com.google.firebase.remoteconfig.FirebaseRemoteConfig;
import com.trello.rxlifecycle2.android.ActivityEvent;
import com.trello.rxlifecycle2.kotlin.RxlifecycleKt;
import com.rentenia.frontend.BaseActivity;
import com.rentenia.frontend.main.MainActivity;

import io.reactivex.Completable;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.Disposable;
import io.reactivex.functions.Action;
import io.reactivex.functions.Consumer;
import io.reactivex.schedulers.Schedulers;

import java.util.concurrent.TimeUnit;

public final class LauncherActivity extends BaseActivity {
    /**
     * Null when the launch ad is disabled; scheduleLaunchAd treats null as a signal to go straight
     * to main.
     */
    private InterstitialAdManager interstitialAd;

    private final void loadLaunchAd() {
        FirebaseRemoteConfig remoteConfig = FirebaseRemoteConfig.getInstance();

        if (!remoteConfig.getBoolean("ad_launcher_enable")) {
            return;
        }

        // The two ad network ids and their priority come from remote config; the long priority is
        // narrowed to int.
        InterstitialAdManager ad = new InterstitialAdManager(this, "AD_LAUNCH",
                remoteConfig.getString("ad_facebook_interstitial_launcher_id"),
                remoteConfig.getString("ad_admob_interstitial_launcher_id"),
                (int) remoteConfig.getLong("ad_launcher_priority"));
        ad.load();
        // Closing the shown ad is the normal way out once the ad has appeared.
        ad.setOnCloseListener(new InterstitialAdManager.OnCloseListener() {
            @Override
            public final void onClose() {
                finishAndOpenMain(LauncherActivity.this);
            }
        });
        interstitialAd = ad;
    }

    private final void scheduleLaunchAd() {
        // Re-reads the flag, so a disabled flag or an ad that was never built opens main at once
        // with no timer.
        if (!FirebaseRemoteConfig.getInstance().getBoolean("ad_launcher_enable") || interstitialAd == null) {
            openMain();
            return;
        }
        // Opens the main screen after 6 seconds unless the ad arrives first
        Completable timer = Completable.timer(6L, TimeUnit.SECONDS).subscribeOn(Schedulers.io());
        // Binding to DESTROY drops the timer if the activity closes first; ErrorIgnorer swallows
        // any timer error.
        Disposable timerDisposable = RxlifecycleKt.bindUntilEvent(timer, this, ActivityEvent.DESTROY).subscribe(new Action() {
            @Override
            public final void run() {
                finishAndOpenMain(LauncherActivity.this);
            }
        }, ErrorIgnorer.INSTANCE);

        // The first notification from the load stream, success or error, disposes the timer
        // through TimerDisposer, so the timer cannot also open main after the ad appears. A loaded
        // ad is shown by AdShower; an error is logged and main opens immediately.
        InterstitialAdManager.whenLoaded(interstitialAd).subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread())
                .compose(bindUntilEvent(ActivityEvent.DESTROY)).doOnEach(new TimerDisposer(timerDisposable))
                .subscribe(AdShower.INSTANCE, new Consumer<Throwable>() {
                    @Override
                    public final void accept(Throwable throwable) {
                        ErrorLogger.log(throwable);
                        finishAndOpenMain(LauncherActivity.this);
                    }
                });
    }

    /**
     * Finishing takes the launcher off the back stack, so back from main does not return here.
     */
    private final void openMain() {
        Intent intent = new Intent(this, MainActivity.class);
        startActivity(intent);
        finish();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // loadLaunchAd must run first because scheduleLaunchAd reads the interstitialAd it sets.
        loadLaunchAd();
        scheduleLaunchAd();
    }

    @Override
    protected void onDestroy() {
        // The destroy, pause and resume hooks forward to the ad only when one was built.
        if (interstitialAd != null) {
            interstitialAd.destroy();
        }
        super.onDestroy();
    }

    @Override
    protected void onPause() {
        if (interstitialAd != null) {
            interstitialAd.pause();
        }
        super.onPause();
    }

    @Override
    protected void onResume() {
        super.onResume();
        if (interstitialAd != null) {
            interstitialAd.resume();
        }
    }

    /**
     * Static helper the anonymous listeners and timer action use to reach openMain on the outer
     * instance.
     */
    public static final void finishAndOpenMain(LauncherActivity activity) {
        activity.openMain();
    }
}
