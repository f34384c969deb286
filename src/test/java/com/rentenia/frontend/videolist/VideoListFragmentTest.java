/*
 * Tests the menu on each video row and holds static helpers for the other list tests. The helpers
 * start MainActivity, find views, force layout, read row titles and the next PlayerService intent,
 * wait for a new dialog, reach the ItemTouchHelper callback and run Room work on a background
 * thread. A test usually goes main(), rows(), act, then idleUntil or dialog() to wait, with
 * reset() after it. The test queues a video, adds it to a stored playlist through a chooser, and
 * then creates a new playlist from the chooser's neutral button.
 */
package com.rentenia.frontend.videolist;

import android.app.Dialog;
import android.content.Intent;
import android.support.design.widget.BottomNavigationView;
import android.support.v4.app.FragmentActivity;
import android.support.v7.app.AlertDialog;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.helper.ItemTouchHelper;
import android.view.*;
import android.widget.*;

import com.rentenia.TestEnv;
import com.rentenia.backend.database.room.AppDatabase;
import com.rentenia.backend.database.room.entity.*;
import com.rentenia.frontend.main.MainActivity;
import com.rentenia.frontend.player.PlayerService;
import com.rentenia.in.R;

import org.junit.*;
import org.junit.runner.RunWith;
import org.robolectric.*;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.*;
import org.robolectric.util.ReflectionHelpers;

import java.util.*;
import java.util.concurrent.*;

import static android.content.DialogInterface.*;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

/** The item menu of every video row; its static helpers serve the other list tests. */
@RunWith(RobolectricTestRunner.class)
public class VideoListFragmentTest {
    @BeforeClass public static void env() { TestEnv.setUp(); }

    @After public void end() { reset(); }

    @Test
    public void itemMenuQueuesAndAddsToStoredOrNewPlaylist() {
        // Playlist 1 gets two entries at positions 0 and 1, so the added video should come third.
        db(() -> {
            for (int i = 0; i < 2; i++) AppDatabase.getInstance().getPlaylistItemDao().insert(new PlaylistEntry("old" + i, 1, i));
            return null;
        });
        RecyclerView rv = rows(main().get(), null);
        String id = "U-jH97fHz58";
        View menu = rv.getChildAt(0).findViewById(R.id.menuBtnLayout);
        // Marks the player service as running before the first pick; the intent then expected is
        // CUE. reset() clears the flag again.
        ReflectionHelpers.setStaticField(PlayerService.class, "serviceRunning", true);
        menu.performClick();
        // pick uses the latest popup window, so the row menu must be opened first.
        pick(0);
        assertEquals("CUE " + id, started());
        menu.performClick();
        pick(1);
        AlertDialog chooser = dialog(null);
        // Item 0 of the chooser is playlist 1.
        chooser.getListView().performItemClick(null, 0, 0);
        // A view reading "Added" appears once the add has finished.
        TestEnv.idleUntil(() -> find(rv.getRootView(), TextView.class, "Added") != null);
        // The playlist's thumbnail URL now holds the added id, matched as "v=<id>&".
        assertTrue(db(() -> AppDatabase.getInstance().getPlaylistDao().getAll()).get(0).getThumbnailUrl().contains("v=" + id + "&"));
        assertEquals(Arrays.asList("old0", "old1", id), entries(1));
        menu.performClick();
        pick(1);
        AlertDialog second = dialog(chooser);
        // The chooser's neutral button opens the name dialog; dialog(second) waits for one newer
        // than the chooser.
        second.getButton(BUTTON_NEUTRAL).performClick();
        AlertDialog create = dialog(second);
        find(create.getWindow().getDecorView(), EditText.class, null).setText("Road");
        create.getButton(BUTTON_POSITIVE).performClick();
        // The new playlist gets id 2 and holds only this video.
        TestEnv.idleUntil(() -> entries(2).equals(Arrays.asList(id)));
        PlaylistEntity road = db(() -> AppDatabase.getInstance().getPlaylistDao().getAll()).get(1);
        assertEquals("Road", road.getTitle());
        assertTrue(road.getThumbnailUrl().contains("v=" + id + "&"));
    }

    public static void reset() {
        TestEnv.tearDown();
        ReflectionHelpers.setStaticField(PlayerService.class, "serviceRunning", false);
    }

    public static ActivityController<MainActivity> main() {
        // Makes overlay permission read as granted before the activity is built; setup() then
        // takes it through create, start and resume.
        ShadowSettings.setCanDrawOverlays(true);
        return Robolectric.buildActivity(MainActivity.class).setup();
    }

    /** Waits for the start tab, selects the tab (unless null), waits for the list's rows and lays them out. */
    public static RecyclerView rows(FragmentActivity a, Integer tab) {
        // content is looked up once; the fragments inside it change while the view stays the same.
        View content = a.findViewById(R.id.content);
        TestEnv.idleUntil(() -> a.getSupportFragmentManager().findFragmentById(R.id.content) != null);
        if (tab != null) ((BottomNavigationView) a.findViewById(R.id.navigationView)).setSelectedItemId(tab);
        // The adapter is set later than the fragment appears, so the wait is on the adapter, not
        // only on the fragment.
        TestEnv.idleUntil(() -> find(content, RecyclerView.class, null).getAdapter() != null);
        return lay(find(content, RecyclerView.class, null));
    }

    /** The first view of the type (with the text, unless null) in the tree. */
    public static <T extends View> T find(View v, Class<T> type, String text) {
        // The search is depth first and returns the first match. The text is compared only when
        // given, which casts the view to TextView, so text may be passed only for TextView types.
        if (type.isInstance(v) && (text == null || text.equals(((TextView) v).getText().toString()))) return type.cast(v);
        // The instanceof test in the condition ends the loop at views that are not ViewGroups.
        for (int i = 0; v instanceof ViewGroup && i < ((ViewGroup) v).getChildCount(); i++) {
            T found = find(((ViewGroup) v).getChildAt(i), type, text);
            if (found != null) return found;
        }
        return null;
    }

    public static RecyclerView lay(RecyclerView rv) {
        // Measuring and laying out at a fixed 480x800 binds the rows that fit in that area and
        // applies pending scrolls, so child counts and indexes refer to those rows.
        rv.measure(View.MeasureSpec.makeMeasureSpec(480, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(800, View.MeasureSpec.EXACTLY));
        rv.layout(0, 0, 480, 800);
        return rv;
    }

    public static List<String> titles(RecyclerView rv) {
        List<String> titles = new ArrayList<>();
        // Only attached rows are read, after a new layout, so the result is the visible titles,
        // not the whole adapter.
        for (int i = 0; i < lay(rv).getChildCount(); i++) titles.add(((TextView) rv.getChildAt(i).findViewById(R.id.titleView)).getText().toString());
        return titles;
    }

    /** The command and video id(s) of the next intent started for PlayerService. */
    public static String started() {
        Intent i = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedService();
        // Gives, for example, "START id" or "CUE [a, b]". getNextStartedService takes each intent
        // once, so calls made one after another read the intents in the order they were started.
        return i.getSerializableExtra("EXTRA_COMMAND") + " " + (i.hasExtra("EXTRA_VIDEO_IDS") ? i.getStringArrayListExtra("EXTRA_VIDEO_IDS") : i.getStringExtra("EXTRA_VIDEO_ID"));
    }

    /**
     * item is the position in the latest popup menu's list.
     */
    static void pick(int item) {
        ((ListView) shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView()).performItemClick(null, item, 0);
    }

    public static AlertDialog dialog(Dialog previous) {
        // previous is the dialog still on top, or null for the first dialog; the wait ends only on
        // a different AlertDialog.
        TestEnv.idleUntil(() -> ShadowDialog.getLatestDialog() instanceof AlertDialog && ShadowDialog.getLatestDialog() != previous);
        return (AlertDialog) ShadowDialog.getLatestDialog();
    }

    public static ItemTouchHelper.Callback touch(RecyclerView rv) {
        // The loop has no bound and returns only when an ItemTouchHelper decoration is found; its
        // private mCallback is read by reflection.
        for (int i = 0; ; i++) if (rv.getItemDecorationAt(i) instanceof ItemTouchHelper) return ReflectionHelpers.getField(rv.getItemDecorationAt(i), "mCallback");
    }

    public static List<String> entries(int playlist) {
        // The video ids of the given playlist, in the order getItemIds returns them.
        return db(() -> AppDatabase.getInstance().getPlaylistItemDao().getItemIds(playlist));
    }

    /** Runs database work off the main thread, as Room requires. */
    public static <T> T db(Callable<T> work) {
        // get() blocks until the thread finishes; any failure is wrapped in an AssertionError so
        // the test fails with the cause.
        FutureTask<T> task = new FutureTask<>(work);
        new Thread(task).start();
        try { return task.get(); } catch (Exception e) { throw new AssertionError(e); }
    }
}
