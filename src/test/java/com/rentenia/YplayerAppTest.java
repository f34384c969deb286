/*
 * Tests what the application sets up at start under Robolectric: the analytics log, a
 * remote-config default, the RxJava error handler, the YouTube client pointed at the local server,
 * and the seeded database. A second test feeds the installed error handler each kind of exception
 * and checks which ones reach the thread's uncaught handler, which are dropped and which are
 * logged.
 */
package com.rentenia;

import com.google.firebase.remoteconfig.FirebaseRemoteConfig;
import com.rentenia.backend.database.room.AppDatabase;
import com.rentenia.backend.database.room.entity.PlaylistEntity;
import com.rentenia.backend.youtube.YouTubeClient;
import com.rentenia.in.R;

import org.junit.After;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.util.ReflectionHelpers;

import java.io.IOException;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import io.reactivex.Single;
import io.reactivex.exceptions.UndeliverableException;
import io.reactivex.functions.Consumer;
import io.reactivex.plugins.RxJavaPlugins;
import io.reactivex.schedulers.Schedulers;

import static org.junit.Assert.*;

@RunWith(RobolectricTestRunner.class)
public class YplayerAppTest {
    @BeforeClass public static void env() {
        TestEnv.setUp();
        // Clears three static fields of YouTubeClient by reflection, so values held over from
        // another test class in the same JVM are not reused.
        for (String f : new String[]{"instance", "apiKey", "rootUrl"}) ReflectionHelpers.setStaticField(YouTubeClient.class, f, null);
    }
    /**
     * Closes the database and clears its static instance, since each test gets a new application.
     */
    @After public void tearDown() { TestEnv.tearDown(); }

    @Test public void startSetsUpAnalyticsConfigYouTubeAndDatabase() {
        assertTrue(ShadowLog.getLogsForTag("FlurryAgent").get(0).msg.contains("analytics stand-in"));
        assertEquals("https://www.youtube.com/", FirebaseRemoteConfig.getInstance().getString("youtube_base_url"));
        assertNotNull(RxJavaPlugins.getErrorHandler());
        YouTubeClient yt = YouTubeClient.getInstance();
        assertEquals("YPlayer", ReflectionHelpers.getField(yt, "applicationName"));
        assertEquals("Chill Evening", yt.fetchPlaylists("PLInncbJoM4j2aUTCuRgMks5a7gwzKydFn", null)
                .blockingGet().getItems().get(0).getSnippet().getTitle());
        // Room does not allow queries on the main thread, so the read runs on the io scheduler and
        // the test waits for it.
        List<PlaylistEntity> lists = Single.fromCallable(() -> AppDatabase.getInstance().getPlaylistDao().getAll())
                .subscribeOn(Schedulers.io()).blockingGet();
        assertEquals(1, lists.size());
        assertEquals("Favorites", lists.get(0).getTitle());
        assertEquals("android.resource://com.rentenia.in/" + R.drawable.favorites, lists.get(0).getThumbnailUrl());
        assertTrue(RuntimeEnvironment.getApplication().getDatabasePath("YPlayer.db").exists());
    }

    @Test public void rxErrorHandlerSwallowsIoHandsBugsOnLogsTheRest() throws Exception {
        Consumer<? super Throwable> handler = RxJavaPlugins.getErrorHandler();
        Thread thread = Thread.currentThread();
        Thread.UncaughtExceptionHandler old = thread.getUncaughtExceptionHandler();
        List<Throwable> uncaught = new ArrayList<>();
        // The collector replaces this thread's handler only for the test, and the finally block
        // restores the previous one for later tests on the same thread.
        thread.setUncaughtExceptionHandler((t, e) -> uncaught.add(e));
        try {
            handler.accept(new IOException());
            handler.accept(new UndeliverableException(new InterruptedException()));
            Throwable npe = new NullPointerException(), iae = new IllegalArgumentException(), ise = new IllegalStateException();
            handler.accept(new UndeliverableException(npe));
            handler.accept(iae);
            handler.accept(ise);
            handler.accept(new RuntimeException("other"));
            // The NullPointerException arrives unwrapped from its UndeliverableException, the
            // IOException and the wrapped InterruptedException never arrive, and the order follows
            // the calls.
            assertEquals(Arrays.asList(npe, iae, ise), uncaught);
        } finally {
            thread.setUncaughtExceptionHandler(old);
        }
        // The plain RuntimeException does not reach the uncaught handler; it is logged under the
        // app's tag instead.
        assertEquals("other", ShadowLog.getLogsForTag("YplayerApp").get(0).throwable.getMessage());
    }
}
