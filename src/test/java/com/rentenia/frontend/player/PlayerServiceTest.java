/*
 * Drives the floating PlayerService end to end, with its window views, the JavaScript player, the
 * queue list and the notification. The static starters pick a START, CUE or LOAD command depending
 * on whether the service is running. deliver hands each started intent to the service, building
 * the service on the first call. The player's progress is read from the JavaScript calls written
 * into the WebView's last loaded URL. Player state changes are pushed in through the JavaScript
 * bridge. Notification posts are counted by a shadow and compared with the count of notifier
 * calls, so a test can wait until the notification has settled. Static state is reset around every
 * test, because it outlives the service.
 */
package com.rentenia.frontend.player;

import android.app.Application;
import android.app.Notification;
import android.app.NotificationManager;
import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.os.Looper;
import android.support.v7.widget.RecyclerView;
import android.view.KeyEvent;
import android.view.View;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.lanlevex.ytplayer.YoutubePlayerView;
import com.rentenia.TestEnv;
import com.rentenia.backend.database.room.AppDatabase;
import com.rentenia.in.R;

import org.junit.After;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadow.api.Shadow;
import org.robolectric.shadows.ShadowService;
import org.robolectric.shadows.ShadowWindowManagerImpl;
import org.robolectric.util.ReflectionHelpers;

import java.util.ArrayList;
import java.util.List;

import io.reactivex.Single;
import io.reactivex.schedulers.Schedulers;

import static android.view.View.MeasureSpec.EXACTLY;
import static android.view.View.MeasureSpec.makeMeasureSpec;
import static java.util.Arrays.asList;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

/**
 * Installs PostCounter in place of Robolectric's Service shadow for every service in these tests.
 */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = PlayerServiceTest.PostCounter.class)
public class PlayerServiceTest {
    /**
     * These ids all come from the bundled video data, which is where the row titles come from.
     */
    static final String A = "YFKRfazD6-6", B = "L-dCi08wOhM", C = "HreL_aSIE-Y", D = "kt2RUMot_Zn";
    Application app = RuntimeEnvironment.getApplication();
    ServiceController<PlayerService> sc;
    PlayerService svc;
    /**
     * pv, js and root are filled in by the first deliver and point to the live service's player,
     * its JavaScript bridge and its window root.
     */
    YoutubePlayerView pv;
    YoutubePlayerView.JavascriptBridge js;
    View root;
    /** Notifier calls made; each ends, once its lookups are done, in one startForeground post. */
    int calls;

    /**
     * Counts every startForeground call before handing it to the normal shadow, so that settled
     * can match posts with notifier calls.
     */
    @Implements(Service.class)
    public static class PostCounter extends ShadowService {
        /**
         * The counter is static because the shadow instance belongs to the service, so
         * resetStatics sets it back to zero.
         */
        static int posts;

        @Implementation
        @Override
        protected void startForeground(int id, Notification notification) throws Exception {
            posts++;
            super.startForeground(id, notification);
        }
    }

    @BeforeClass
    public static void env() {
        TestEnv.setUp();
        // Resetting once here clears anything left by test classes that ran earlier.
        resetStatics();
    }

    /** The queue, the running flag and Glide (bound to the first test's application) outlive a test. */
    private static void resetStatics() {
        // Clearing the queue singleton and the running flag makes the next start command a START
        // again.
        ReflectionHelpers.setStaticField(PlaylistManager.class, "instance", null);
        ReflectionHelpers.setStaticField(PlayerService.class, "serviceRunning", false);
        Glide.tearDown();
        PostCounter.posts = 0;
    }

    @After
    public void down() {
        // The service is destroyed before the statics are reset, so its teardown sees the state it
        // expects.
        if (sc != null) sc.destroy();
        resetStatics();
        TestEnv.tearDown();
    }

    private ShadowWindowManagerImpl wm() {
        // Window views added by the service can be found through the window manager's shadow.
        return Shadow.extract(app.getSystemService(Context.WINDOW_SERVICE));
    }

    private String command(Intent i) {
        return String.valueOf(i.getSerializableExtra("EXTRA_COMMAND"));
    }

    /** Runs a user action and waits until the queue list has been (re)filled. */
    private void refreshed(Runnable action) {
        // Before the first delivery there is no root, so the method waits for the list to get an
        // adapter. Otherwise it waits for an onChanged event.
        RecyclerView.Adapter<?> a = root == null ? null : list().getAdapter();
        // A one-element array gives the anonymous observer a counter it can change.
        int[] changed = {0};
        if (a != null) a.registerAdapterDataObserver(new RecyclerView.AdapterDataObserver() {
            @Override
            public void onChanged() {
                changed[0]++;
            }
        });
        action.run();
        // Waiting on a real change, rather than idling once, covers refills that finish after
        // several main-loop passes.
        TestEnv.idleUntil(() -> a == null ? list().getAdapter() != null : changed[0] > 0);
    }

    /** Hands what the app started last to the service (created by the first start). */
    private String deliver() {
        // Takes the intent the app just started, which the starter method queued on the
        // application.
        Intent i = shadowOf(app).getNextStartedService();
        refreshed(() -> {
            if (sc != null) {
                // A running service gets the command directly. The start id of 2 only needs to
                // differ from the first command's id.
                svc.onStartCommand(i, 0, 2);
                return;
            }
            sc = Robolectric.buildService(PlayerService.class, i).create();
            svc = sc.get();
            // The notifier is replaced before the first command, so every notification request,
            // including the first, is counted in calls.
            ReflectionHelpers.setField(svc, "notifier", new PlayerNotifier(svc) {
                @Override
                void showSongNotification(String videoId) {
                    calls++;
                    super.showSongNotification(videoId);
                }

                @Override
                void showSongNotificationWithControls(String videoId, boolean isPlaying) {
                    calls++;
                    super.showSongNotificationWithControls(videoId, isPlaying);
                }
            });
            // Sends the intent with start id 1, which opens the overlay and the player.
            sc.startCommand(0, 1);
            pv = ReflectionHelpers.getField(svc, "playerView");
            js = (YoutubePlayerView.JavascriptBridge) shadowOf(pv).getJavascriptInterface(YoutubePlayerView.JS_INTERFACE);
            // The service's overlay is the only window view at this point, so it is taken as root.
            root = wm().getViews().get(0);
        });
        return command(i);
    }

    private void start(String... ids) {
        // The first id plays right away, and the rest are appended to the queue by a second
        // command.
        PlayerService.startVideo(app, ids[0]);
        deliver();
        PlayerService.startQueue(app, new ArrayList<>(asList(ids).subList(1, ids.length)));
        deliver();
    }

    private RecyclerView list() {
        return root.findViewById(R.id.recyclerViewWrapper);
    }

    private List<String> rows() {
        RecyclerView rv = list();
        // The list is measured and laid out at 1080×1920 so that it creates row views. Only the
        // rows laid out in that area are read.
        rv.measure(makeMeasureSpec(1080, EXACTLY), makeMeasureSpec(1920, EXACTLY));
        rv.layout(0, 0, 1080, 1920);
        List<String> titles = new ArrayList<>();
        for (int i = 0; i < rv.getChildCount(); i++)
            titles.add(((TextView) rv.getChildAt(i).findViewById(R.id.titleView)).getText().toString());
        return titles;
    }

    private void click(int id) {
        root.findViewById(id).performClick();
    }

    private String url() {
        return shadowOf(pv).getLastLoadedUrl();
    }

    private static String load(String id) {
        // Builds the JavaScript call that the player writes into its loaded URL when it switches
        // video.
        return "loadVideoById(\"" + id + "\")";
    }

    private void awaitCall(String call) {
        // Every player command is visible as "player.<call>;" in the last loaded URL, so this
        // waits for that exact call.
        TestEnv.idleUntil(() -> url() != null && url().contains("player." + call + ";"));
    }

    /**
     * Passes a player state code through the JavaScript bridge, then runs the main looper so the
     * service reacts. As the tests use them, 0 means ended, 1 playing and 2 paused.
     */
    private void state(int s) {
        js.onStateChange(s);
        shadowOf(Looper.getMainLooper()).idle();
    }

    private List<String> history() {
        // The DAO is queried on the io scheduler and the result is awaited.
        return Single.fromCallable(() -> AppDatabase.getInstance().getRecentDao().getIds())
                .subscribeOn(Schedulers.io()).blockingGet();
    }

    @Test
    public void startersOpenThePlayerQueueAndSaveHistory() {
        PlayerService.startVideo(app, A);
        // The first start builds the service, opens the overlay and embeds A in the player page.
        assertEquals("START", deliver());
        assertTrue(wm().getViews().contains(root));
        assertTrue(shadowOf(pv).getLastLoadDataWithBaseURL().data.contains("\"" + A + "\""));
        PlayerService.startQueue(app, new ArrayList<>(asList(B, C)));
        // With the service running, a queue start and a cue are both sent as CUE.
        assertEquals("CUE", deliver());
        PlayerService.cueVideo(app, A);
        assertEquals("CUE", deliver());
        PlayerService.startVideo(app, D);
        // A start while running becomes LOAD, which switches the player to D.
        assertEquals("LOAD", deliver());
        awaitCall(load(D));
        // The queue shows all four videos in the order they were added, including A, which was
        // cued twice.
        assertEquals(asList("Nova Lane - Midnight Drive (Official Music Video)",
                "Paper Lantern Club - Blue Horizon (Official Music Video)",
                "Marlo Vance - Velvet Night (Official Audio)", "Echo Harbor - After Party (Official Music Video)"), rows());
        TestEnv.idleUntil(() -> history().containsAll(asList(A, B, C, D)));
        click(R.id.closeBtn);
        // The close button makes the service stop itself. Destroying it then takes the overlay off
        // the window.
        assertTrue(shadowOf(svc).isStoppedBySelf());
        sc.destroy();
        sc = null;
        assertFalse(wm().getViews().contains(root));
        PlayerService.cueVideo(app, A);
        // Once the service has stopped, even a cue is sent as START.
        assertEquals("START", command(shadowOf(app).getNextStartedService()));
    }

    @Test
    public void endOfVideoFollowsRepeatModeAndSkipStopsAtTheEnds() {
        start(A, B, C);
        View prev = root.findViewById(R.id.prevBtn), next = root.findViewById(R.id.nextBtn);
        // At the first item, previous is disabled and next is enabled.
        assertFalse(prev.isEnabled());
        assertTrue(next.isEnabled());
        // When A ends, playback moves on to B.
        state(0);
        awaitCall(load(B));
        assertTrue(prev.isEnabled());
        click(R.id.repeatBtn);
        // After two taps on repeat, the end of a video seeks back to 0 instead of advancing.
        click(R.id.repeatBtn);
        state(0);
        awaitCall("seekTo(0, true)");
        click(R.id.repeatBtn);
        click(R.id.nextBtn);
        awaitCall(load(C));
        // At the last item, next is disabled.
        assertFalse(next.isEnabled());
        click(R.id.prevBtn);
        awaitCall(load(B));
        click(R.id.nextBtn);
        awaitCall(load(C));
        // After a third tap, the end of the last video stops. The overlay play button appears and
        // C stays loaded.
        state(0);
        assertEquals(View.VISIBLE, root.findViewById(R.id.playerOverlayPlayBtn).getVisibility());
        assertTrue(url().contains(load(C)));
        click(R.id.repeatBtn);
        // A fourth tap makes the end of the last video wrap around to A.
        state(0);
        awaitCall(load(A));
        assertFalse(prev.isEnabled());
        click(R.id.muteBtn);
        awaitCall("mute()");
        click(R.id.muteBtn);
        awaitCall("unMute()");
    }

    @Test
    public void queueRowsPlayOnTapReorderOnDragAndGoOnSwipe() {
        start(A, B, C);
        click(R.id.plusBtn);
        KeyEvent back = new KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_BACK);
        // Back is consumed once, to close the open queue list. The next back is not consumed.
        assertTrue(root.dispatchKeyEvent(back));
        assertFalse(root.dispatchKeyEvent(back));
        click(R.id.plusBtn);
        assertEquals(View.VISIBLE, list().getVisibility());
        // Lays out the rows, so that the third child exists before it is clicked.
        rows();
        list().getChildAt(2).performClick();
        awaitCall(load(C));
        PlaylistAdapter adapter = (PlaylistAdapter) list().getAdapter();
        // Moving the playing C to the top gives C, A, B, and disables previous, because the
        // current video is now first.
        adapter.onItemMoved(2, 0);
        assertEquals(asList(C, A, B), PlaylistManager.getInstance().getPlaylist());
        assertFalse(root.findViewById(R.id.prevBtn).isEnabled());
        // Swiping away the playing C loads the next video, A, and leaves two rows.
        refreshed(() -> adapter.onItemSwiped(0));
        awaitCall(load(A));
        assertEquals(asList("Nova Lane - Midnight Drive (Official Music Video)",
                "Paper Lantern Club - Blue Horizon (Official Music Video)"), rows());
        // Swiping away B, which is not playing, leaves A loaded.
        refreshed(() -> adapter.onItemSwiped(1));
        assertEquals(asList(A), PlaylistManager.getInstance().getPlaylist());
        assertTrue(url().contains(load(A)));
        // Removing the last video stops the service.
        adapter.onItemSwiped(0);
        assertTrue(shadowOf(svc).isStoppedBySelf());
    }

    /** Waits until every notifier call made so far has posted (they may end in any order); returns what shows. */
    private Notification settled() {
        // Notifier work ends asynchronously, so the notification is read only after posts catches
        // up with calls. Id 834 is the notification the service posts.
        TestEnv.idleUntil(() -> PostCounter.posts == calls);
        return shadowOf((NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE)).getNotification(834);
    }

    private String press(Notification n, int action) throws Exception {
        // Fires the button's PendingIntent. Robolectric records it as a service start, which is
        // then delivered by hand with start id 3.
        n.actions[action].actionIntent.send();
        Intent i = shadowOf(app).getNextStartedService();
        svc.onStartCommand(i, 0, 3);
        return command(i);
    }

    @Test
    public void notificationButtonsCommandTheServiceAndScreenOffDropsThem() throws Exception {
        start(A, B);
        // Waits for the notifications from both starts to settle before any state change.
        settled();
        state(1);
        Notification n = settled();
        // While playing, the middle action is pause. Action 0 is previous and action 2 is next.
        assertEquals("pause", n.actions[1].title);
        assertEquals("NEXT", press(n, 2));
        awaitCall(load(B));
        assertEquals("PREV", press(n, 0));
        awaitCall(load(A));
        assertEquals("PAUSE", press(n, 1));
        awaitCall("pauseVideo()");
        state(2);
        n = settled();
        assertEquals("play", n.actions[1].title);
        assertEquals("PLAY", press(n, 1));
        awaitCall("playVideo()");
        app.sendBroadcast(new Intent(Intent.ACTION_SCREEN_OFF));
        // Screen off reposts the notification without action buttons and pauses the player.
        assertNull(settled().actions);
        awaitCall("pauseVideo()");
    }
}
