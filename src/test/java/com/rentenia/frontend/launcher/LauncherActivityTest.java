/*
 * Drives LauncherActivity through its four exits: ad disabled, ad load error, timeout, and ad
 * closed. Each exit must start MainActivity exactly once and finish. Remote config decides whether
 * an interstitial is tried. RxJava's computation scheduler is swapped for a TestScheduler, so the
 * launcher's timer only moves when the test advances it. With holdAdResult, io work runs inline
 * and main-thread delivery goes to a scheduler that never runs. The ad result then never arrives,
 * leaving the timer or the close listener to decide.
 */
package com.rentenia.frontend.launcher;

import android.content.Intent;

import com.fastdeveloperkit.ads.mediation.manager.InterstitialAdManager;
import com.google.firebase.remoteconfig.FirebaseRemoteConfig;
import com.rentenia.TestEnv;
import com.rentenia.frontend.main.MainActivity;

import org.junit.After;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.util.ReflectionHelpers;

import java.util.Collections;
import java.util.concurrent.TimeUnit;

import io.reactivex.android.plugins.RxAndroidPlugins;
import io.reactivex.plugins.RxJavaPlugins;
import io.reactivex.schedulers.Schedulers;
import io.reactivex.schedulers.TestScheduler;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class LauncherActivityTest {
    /**
     * A new instance is made for each test, so virtual time starts at zero every time.
     */
    private final TestScheduler clock = new TestScheduler();

    @BeforeClass public static void env() { TestEnv.setUp(); }

    @After public void tearDown() {
        // Clears the scheduler hooks so later tests get real schedulers again.
        RxJavaPlugins.setComputationSchedulerHandler(null);
        RxJavaPlugins.setIoSchedulerHandler(null);
        RxAndroidPlugins.reset();
        TestEnv.tearDown();
    }

    /** holdAdResult: the ad's load result never reaches the main thread, so the timer or the close decides. */
    private LauncherActivity launch(boolean adOn, boolean holdAdResult) {
        // Defaults are strings, so the boolean becomes "true" or "false".
        FirebaseRemoteConfig.getInstance().setDefaults(Collections.singletonMap("ad_launcher_enable", "" + adOn));
        // The handler has to be installed before the activity is built, because the timer is
        // scheduled during setup.
        RxJavaPlugins.setComputationSchedulerHandler(s -> clock);
        if (holdAdResult) {
            RxJavaPlugins.setIoSchedulerHandler(s -> Schedulers.trampoline());
            // This TestScheduler is never advanced, so anything posted to the main thread through
            // RxAndroid waits forever.
            RxAndroidPlugins.setMainThreadSchedulerHandler(s -> new TestScheduler());
        }
        return Robolectric.buildActivity(LauncherActivity.class).setup().get();
    }

    /**
     * Reads the first started activity, then requires that no second one was started.
     */
    private static void assertOpenedMainOnce(LauncherActivity launcher) {
        Intent next = shadowOf(launcher).getNextStartedActivity();
        assertEquals(MainActivity.class.getName(), next.getComponent().getClassName());
        assertNull(shadowOf(launcher).getNextStartedActivity());
        assertTrue(launcher.isFinishing());
    }

    @Test public void adOffOpensMainAndFinishes() {
        assertOpenedMainOnce(launch(false, false));
    }

    @Test public void adLoadErrorOpensMainAndCancelsTheTimer() {
        LauncherActivity launcher = launch(true, false);
        // Waits for the failed ad load to finish the launcher. Then it moves past the 6-second
        // mark, so a timer that was not cancelled would start MainActivity a second time.
        TestEnv.idleUntil(launcher::isFinishing);
        clock.advanceTimeBy(6, TimeUnit.SECONDS);
        assertOpenedMainOnce(launcher);
    }

    @Test public void timerOpensMainAfterSixSeconds() {
        LauncherActivity launcher = launch(true, true);
        // The timeout is exactly 6000 ms: nothing has started at 5999 ms, and one more millisecond
        // triggers it.
        clock.advanceTimeBy(5999, TimeUnit.MILLISECONDS);
        assertNull(shadowOf(launcher).peekNextStartedActivity());
        clock.advanceTimeBy(1, TimeUnit.MILLISECONDS);
        assertOpenedMainOnce(launcher);
    }

    @Test public void adCloseOpensMain() {
        LauncherActivity launcher = launch(true, true);
        // Reads the private ad manager field and calls its close listener directly, which acts
        // like the user dismissing the ad.
        InterstitialAdManager ad = ReflectionHelpers.getField(launcher, "interstitialAd");
        ReflectionHelpers.<InterstitialAdManager.OnCloseListener>getField(ad, "onCloseListener").onClose();
        assertOpenedMainOnce(launcher);
    }
}
