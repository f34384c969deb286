/*
 * Drives MainActivity under Robolectric: bottom-tab navigation, which screen comes first,
 * back-press handling, the settings page, and the version and overlay-permission dialogs. Each
 * test calls start, which can set one remote-config default and the overlay permission before the
 * activity is built, because both are read during setup. Helpers wait on the fragment in the
 * content container and on the last AlertDialog shown. The settings page is compared as a flat
 * string of its visible text.
 */
package com.rentenia.frontend.main;

import android.app.Dialog;
import android.app.SearchManager;
import android.content.DialogInterface;
import android.content.Intent;
import android.provider.Settings;
import android.support.design.widget.BottomNavigationView;
import android.support.v4.app.Fragment;
import android.support.v7.app.AlertDialog;
import android.support.v7.view.menu.MenuBuilder;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.fastdeveloperkit.uikit.uitemplate.exit.ExitDialogManager;
import com.fastdeveloperkit.uikit.uitemplate.setting.SettingActivity;
import com.google.firebase.remoteconfig.FirebaseRemoteConfig;
import com.rentenia.TestEnv;
import com.rentenia.backend.database.room.AppDatabase;
import com.rentenia.backend.database.room.entity.SearchHistory;
import com.rentenia.frontend.playlist.PlaylistListFragment;
import com.rentenia.frontend.playlists.list.PlaylistsFragment;
import com.rentenia.frontend.videolist.recent.RecentFragment;
import com.rentenia.frontend.videolist.search.SearchFragment;
import com.rentenia.frontend.videolist.trending.TrendingFragment;
import com.rentenia.in.R;

import org.junit.After;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowSettings;
import org.robolectric.util.ReflectionHelpers;

import java.lang.reflect.Modifier;
import java.util.Collections;

import io.reactivex.Completable;
import io.reactivex.schedulers.Schedulers;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class MainActivityTest {
    /**
     * The controller is kept so that a later search intent can go through newIntent.
     */
    private ActivityController<MainActivity> controller;
    private MainActivity main;

    @BeforeClass public static void env() { TestEnv.setUp(); }
    @After public void tearDown() { TestEnv.tearDown(); }

    /**
     * If key is null, remote config keeps its defaults.
     */
    private void start(boolean overlay, String key, String value) {
        if (key != null) FirebaseRemoteConfig.getInstance().setDefaults(Collections.singletonMap(key, value));
        ShadowSettings.setCanDrawOverlays(overlay);
        controller = Robolectric.buildActivity(MainActivity.class).setup();
        main = controller.get();
    }

    /**
     * Returns whatever fragment currently fills the content container, or null.
     */
    private Fragment shown() { return main.getSupportFragmentManager().findFragmentById(R.id.content); }

    /**
     * The ids passed in are bottom-navigation item ids. The method waits for the fragment switch,
     * which happens asynchronously, and then checks that the bar marks that item.
     */
    private void tab(int id, Class<?> fragment) {
        main.findViewById(id).performClick();
        TestEnv.idleUntil(() -> fragment.isInstance(shown()));
        assertEquals(id, ((BottomNavigationView) main.findViewById(R.id.navigationView)).getSelectedItemId());
    }

    private void search() {
        // Delivers a search intent to the running activity, which shows SearchFragment on top of
        // the current screen.
        controller.newIntent(new Intent(Intent.ACTION_SEARCH).putExtra(SearchManager.QUERY, "love"));
        TestEnv.idleUntil(() -> shown() instanceof SearchFragment);
    }

    /**
     * Joins the text of visible TextViews depth-first, each followed by a space. A hidden subtree
     * gives "", and so does a leaf that is neither a TextView nor a ViewGroup.
     */
    private static String text(View v) {
        if (v.getVisibility() != View.VISIBLE) return "";
        if (v instanceof TextView) return ((TextView) v).getText() + " ";
        StringBuilder s = new StringBuilder();
        for (int i = 0; v instanceof ViewGroup && i < ((ViewGroup) v).getChildCount(); i++) s.append(text(((ViewGroup) v).getChildAt(i)));
        return s.toString();
    }

    /**
     * Returns the AlertDialog shown last, or null if none has been shown.
     */
    private static AlertDialog alert() {
        AlertDialog found = null;
        for (Dialog d : ShadowDialog.getShownDialogs()) if (d instanceof AlertDialog) found = (AlertDialog) d;
        return found;
    }

    private static String message(Dialog d) { return ((TextView) d.findViewById(android.R.id.message)).getText().toString(); }

    @Test public void tabsShowTheirFragmentsAndClearTheBackStack() {
        start(true, null, null);
        // With no play history in the database, Trending is the first screen.
        TestEnv.idleUntil(() -> shown() instanceof TrendingFragment);
        tab(2000, PlaylistListFragment.class);
        tab(1001, PlaylistsFragment.class);
        search();
        // Tapping a tab after a search clears the search entry from the back stack.
        tab(1000, RecentFragment.class);
        assertEquals(0, main.getSupportFragmentManager().getBackStackEntryCount());
        tab(1002, TrendingFragment.class);
    }

    @Test public void playHistoryStartsOnRecent() {
        // One history row written before launch is enough to make Recent the first screen.
        Completable.fromAction(() -> AppDatabase.getInstance().getRecentDao().insert(new SearchHistory("YFKRfazD6-6")))
                .subscribeOn(Schedulers.io()).blockingAwait();
        start(true, null, null);
        TestEnv.idleUntil(() -> shown() instanceof RecentFragment);
    }

    @Test public void backAtRootShowsExitDialog() {
        start(true, null, null);
        // With nothing on the back stack, pressing back asks whether to leave instead of closing.
        main.onBackPressed();
        assertEquals("Leave the app?", message(alert()));
        assertTrue(alert().isShowing());
    }

    @Test public void backAtRootWithAdFlagRequestsNativeAd() {
        start(true, "ad_backpress_enable", "true");
        main.onBackPressed();
        assertTrue(alert().isShowing());
        // With the backpress ad flag set, the activity holds an ad and turns ads on in the exit
        // dialog.
        assertNotNull(ReflectionHelpers.getField(main, "backpressAd"));
        assertTrue(ReflectionHelpers.<ExitDialogManager>getField(main, "exitDialog").isAdEnabled());
    }

    @Test public void backWithBackStackPops() {
        start(true, null, null);
        TestEnv.idleUntil(() -> shown() instanceof TrendingFragment);
        search();
        // Here back pops SearchFragment off the back stack, returning to Trending with no exit
        // dialog.
        main.onBackPressed();
        TestEnv.idleUntil(() -> shown() instanceof TrendingFragment);
        assertNull(alert());
    }

    @Test public void settingShowsRowsAndOpensPages() {
        start(true, null, null);
        MenuBuilder menu = new MenuBuilder(main);
        // The options menu is inflated into a MenuBuilder, so its items can be triggered without
        // an action bar.
        main.onCreateOptionsMenu(menu);
        MenuItem setting = menu.getItem(1);
        assertEquals("Setting", setting.getTitle());
        menu.performItemAction(setting, 0);
        Intent next = shadowOf(main).getNextStartedActivity();
        SettingActivity settings = Robolectric.buildActivity(SettingActivity.class, next).setup().get();
        // The setting rows sit two levels below the content root, under its first child and then
        // that child's first child.
        ViewGroup rows = (ViewGroup) ((ViewGroup) settings.findViewById(android.R.id.content)).getChildAt(0);
        rows = (ViewGroup) rows.getChildAt(0);
        // Hidden rows add nothing to this string, so it also checks which rows are visible.
        assertEquals("App info Version 1.0.6 Write a review Open-source licence Privacy policy ", text(rows));
        String[] urls = {"market://details?id=com.rentenia.in", "https://app.example/opensource/opensource.html",
                "https://app.example/privacy/privacy.html"};
        // Rows 2, 3 and 4 (review, licence, privacy) each open the matching URL in the list above.
        for (int i = 0; i < 3; i++) {
            rows.getChildAt(2 + i).performClick();
            Intent page = shadowOf(main).getNextStartedActivity();
            assertEquals(Intent.ACTION_VIEW, page.getAction());
            assertEquals(urls[i], page.getDataString());
            // The session extra shows that each page opens as a Custom Tabs intent, not as a plain
            // browser intent.
            assertTrue(page.hasExtra("android.support.customtabs.extra.SESSION"));
        }
    }

    @Test public void oldVersionShowsUpdateDialog() {
        // A min_version of 8 puts this build below the supported minimum, so the update dialog
        // shows at startup.
        start(true, "min_version", "8");
        assertEquals("This version is no longer supported. Please update.", message(alert()));
    }

    @Test public void noOverlayPermissionAsksForItAndCancelFinishes() {
        start(false, null, null);
        AlertDialog dialog = alert();
        assertEquals(main.getString(R.string.msg_overlay_permission), message(dialog));
        // Confirming opens the system overlay-permission screen for this package and does not
        // finish the activity.
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        TestEnv.idleUntil(() -> shadowOf(main).peekNextStartedActivity() != null);
        Intent settings = shadowOf(main).getNextStartedActivity();
        assertEquals(Settings.ACTION_MANAGE_OVERLAY_PERMISSION, settings.getAction());
        assertEquals("package:com.rentenia.in", settings.getDataString());
        assertFalse(main.isFinishing());
        // Cancelling, unlike confirming, finishes the activity.
        dialog.cancel();
        TestEnv.idleUntil(main::isFinishing);
    }

    @Test public void fragmentResumeLogsScreenEvent() {
        start(true, null, null);
        // Resuming TrendingFragment logs a screen event under the FlurryAgent tag, and the test
        // waits until that entry appears.
        TestEnv.idleUntil(() -> ShadowLog.getLogsForTag("FlurryAgent").stream()
                .anyMatch(l -> l.msg.equals("event SCREEN_TrendingFragment null")));
    }

    @Test public void secondMainBaseIsAbstract() {
        assertTrue(Modifier.isAbstract(BaseMainActivity2.class.getModifiers()));
    }
}
