/*
 * Hosts the main screen. A bottom navigation bar swaps fragments into the content container: three
 * fixed tabs, plus any a subclass adds through addMenuItems. A toolbar search sends submitted
 * queries back through onNewIntent, and a settings entry is built as a list of views. Back presses
 * unwind fragments on the back stack or, when it is empty, show an exit dialog that can carry a
 * native ad loaded on the first such press. onResume asks for overlay permission on API 23 and
 * later, and the lifecycle hooks forward to the back-press ad.
 */
package com.rentenia.frontend.main;

import io.reactivex.Single;
import io.reactivex.SingleOnSubscribe;

import android.app.Dialog;
import android.app.SearchManager;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.provider.Settings;
import android.support.design.widget.BottomNavigationView;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v7.app.AlertDialog;
import android.support.v7.widget.SearchView;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;

import com.facebook.ads.NativeAdView;
import com.fastdeveloperkit.ads.mediation.manager.NativeAdManager;
import com.fastdeveloperkit.ads.mediation.manager.NativeAdStyle;
import com.fastdeveloperkit.common.log.ErrorLogger;
import com.fastdeveloperkit.common.util.FragmentUtils;
import com.fastdeveloperkit.uikit.uitemplate.exit.ExitDialogManager;
import com.fastdeveloperkit.uikit.uitemplate.setting.SettingActivity;
import com.fastdeveloperkit.uikit.uitemplate.setting.SettingHeader;
import com.fastdeveloperkit.uikit.uitemplate.setting.SettingTextItem;
import com.fastdeveloperkit.uikit.uitemplate.update.UpdateChecker;
import com.google.android.gms.ads.AdSize;
import com.google.firebase.remoteconfig.FirebaseRemoteConfig;
import com.mikepenz.google_material_typeface_library.GoogleMaterial;
import com.mikepenz.iconics.IconicsDrawable;
import com.trello.rxlifecycle2.android.ActivityEvent;
import com.rentenia.backend.database.room.AppDatabase;
import com.rentenia.frontend.BaseActivity;
import com.rentenia.frontend.playlists.list.PlaylistsFragment;
import com.rentenia.frontend.tabs.CustomTabsHelper;
import com.rentenia.frontend.videolist.recent.RecentFragment;
import com.rentenia.frontend.videolist.search.SearchFragment;
import com.rentenia.frontend.videolist.trending.TrendingFragment;
import com.rentenia.in.R;

import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.schedulers.Schedulers;

import java.util.ArrayList;
import java.util.List;

public abstract class BaseMainActivity extends BaseActivity {
    /**
     * Overlay-permission prompt, kept so onResume does not stack a second one and onDestroy can
     * dismiss it.
     */
    private Dialog overlayDialog;
    /**
     * Built in onCreate; onBackPressed, onPause and onResume dereference it without a null check.
     */
    private ExitDialogManager exitDialog;

    /**
     * Adds the fixed tabs in group 100 with ids 1000, 1001 and 1002 and orders 0 to 2; the initial
     * selection below targets these ids. Each fragment is created once here, and the same instance
     * is shown every time its tab is picked.
     */
    private void setupBottomNavigation(Bundle savedInstanceState) {
        final BottomNavigationView navigationView = findViewById(R.id.navigationView);

        Menu menu = navigationView.getMenu();

        final IconicsDrawable recentIcon = new IconicsDrawable(this).icon(GoogleMaterial.Icon.gmd_history).sizeDp(24);
        final IconicsDrawable playlistsIcon = new IconicsDrawable(this).icon(GoogleMaterial.Icon.gmd_library_music).sizeDp(24);
        final IconicsDrawable trendingIcon = new IconicsDrawable(this).icon(GoogleMaterial.Icon.gmd_whatshot).sizeDp(24);

        final RecentFragment recentFragment = RecentFragment.newInstance();
        final PlaylistsFragment playlistsFragment = PlaylistsFragment.newInstance();
        final TrendingFragment trendingFragment = TrendingFragment.create();

        menu.add(100, 1000, 0, R.string.label_recent)
                .setIcon(recentIcon)
                .setOnMenuItemClickListener(item -> {
                    showFragment(recentFragment);
                    // Returning false leaves the click unconsumed, so the navigation view's own
                    // handling still runs.
                    return false;
                });

        menu.add(100, 1001, 1, R.string.label_playlists)
                .setIcon(playlistsIcon)
                .setOnMenuItemClickListener(item -> {
                    showFragment(playlistsFragment);
                    return false;
                });

        menu.add(100, 1002, 2, R.string.label_trending)
                .setIcon(trendingIcon)
                .setOnMenuItemClickListener(item -> {
                    showFragment(trendingFragment);
                    return false;
                });

        // Subclass tabs are appended after the three fixed ones; MainActivity uses order 3.
        addMenuItems(menu);

        // Skipped when state is being restored, so recreation does not force a tab.
        if (savedInstanceState == null) {
            // Start on the recent tab when there is saved data, otherwise on trending
            Single.create((SingleOnSubscribe<Boolean>) emitter -> emitter.onSuccess(AppDatabase.getInstance().getRecentDao().count() > 0))
                    .compose(bindUntilEvent(ActivityEvent.DESTROY))
                    .subscribeOn(Schedulers.io())
                    .observeOn(AndroidSchedulers.mainThread())
                    .subscribe(selected -> navigationView.setSelectedItemId(selected ? 1000 : 1002),
                            throwable -> {
                                // A failed count falls back to the trending tab.
                                navigationView.setSelectedItemId(1002);
                                throwable.printStackTrace();
                            });
        }
    }

    /**
     * Hands a store link, the app name, a fixed value, and the minimum and recommended versions
     * from remote config to UpdateChecker; the remote longs are cast to int.
     */
    private void checkAppVersion() {
        UpdateChecker.check(this, "market://details?id=com.rentenia.in",
                getString(R.string.app_name),
                7,
                (int) FirebaseRemoteConfig.getInstance().getLong("min_version"),
                (int) FirebaseRemoteConfig.getInstance().getLong("recommended_version"));
    }

    private void initExitDialog() {
        exitDialog = new ExitDialogManager(this, "market://details?id=com.rentenia.in");
    }

    /**
     * Stays null until the first back press at the root, and remains null while the back-press ad
     * flag is off.
     */
    private NativeAdManager backpressAd;


    /**
     * Does nothing when ad_backpress_enable is false. Otherwise it marks the exit dialog as
     * ad-capable before loading, then puts the ad view into the dialog once the load completes; a
     * failed load is only logged.
     */
    private void showBackpressAd() {
        if (!FirebaseRemoteConfig.getInstance().getBoolean("ad_backpress_enable")) {
            return;
        }

        exitDialog.enableAd();

        // Two network ids and a priority come from remote config; the fixed native view type and
        // medium-rectangle size set the slot's shape.
        backpressAd = new NativeAdManager(this, "AD_BACKPRESS",
                FirebaseRemoteConfig.getInstance().getString("ad_facebook_native_backpress_id"),
                FirebaseRemoteConfig.getInstance().getString("ad_admob_native_backpress_id"),
                (int) FirebaseRemoteConfig.getInstance().getLong("ad_backpress_priority"),
                NativeAdView.Type.HEIGHT_300,
                AdSize.MEDIUM_RECTANGLE);
        backpressAd.setStyle(NativeAdStyle.DEFAULT);
        backpressAd.load();

        NativeAdManager.whenLoaded(backpressAd)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .compose(bindUntilEvent(ActivityEvent.DESTROY))
                .subscribe(ad -> {
                    exitDialog.setAdView(ad.getAdView());
                }, ErrorLogger::log);
    }

    /**
     * Builds the settings rows in display order (info header, version, review, license, privacy)
     * and passes them to SettingActivity. The version text is a fixed string, and each link row
     * opens through CustomTabsHelper with the same false flag.
     */
    private void openSettings() {
        List<View> items = new ArrayList<>();

        SettingHeader info = new SettingHeader(this);
        info.setText(getString(R.string.label_app_info));
        items.add(info);

        SettingTextItem version = new SettingTextItem(this);
        version.setTitle(getString(R.string.label_version));
        version.setContent("1.0.6");
        items.add(version);

        SettingTextItem review = new SettingTextItem(this);
        review.setTitle(getString(R.string.label_write_review));
        review.setOnClickListener(view ->
                CustomTabsHelper.openUrl(this, "market://details?id=com.rentenia.in", false));
        items.add(review);

        SettingTextItem opensource = new SettingTextItem(this);
        opensource.setTitle(getString(R.string.label_opensource_license));
        opensource.setOnClickListener(view ->
                CustomTabsHelper.openUrl(this, "https://app.example/opensource/opensource.html", false));

        items.add(opensource);

        SettingTextItem privacy = new SettingTextItem(this);
        privacy.setTitle(getString(R.string.label_privacy_policy));
        privacy.setOnClickListener(view ->
                CustomTabsHelper.openUrl(this, "https://app.example/privacy/privacy.html", false));
        items.add(privacy);

        Intent intent = SettingActivity.createIntent(this, items);
        startActivity(intent);
    }

    protected abstract void addMenuItems(Menu menu);

    /**
     * Pops every back-stack entry (null name with INCLUSIVE) before replacing. A tab switch after
     * a search therefore leaves the stack empty, so the next back press reaches the exit dialog
     * instead of an old search.
     */
    protected void showFragment(Fragment fragment) {
        if (getSupportFragmentManager().getBackStackEntryCount() > 0) {
            getSupportFragmentManager().popBackStack(null, FragmentManager.POP_BACK_STACK_INCLUSIVE);
        }

        FragmentUtils.replaceFragment(getSupportFragmentManager(), fragment, R.id.content, true, false);
    }

    /**
     * A query submitted in the toolbar's SearchView comes back here as ACTION_SEARCH, since the
     * activity is singleTop. Unlike a tab, the results go on the back stack, so back returns to
     * the tab.
     */
    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);

        // Intents with any other action leave the current fragment untouched.
        if (Intent.ACTION_SEARCH.equals(intent.getAction())) {
            String query = intent.getStringExtra(SearchManager.QUERY);
            FragmentUtils.replaceFragment(getSupportFragmentManager(), SearchFragment.newInstance(query, null, query),
                    R.id.content, true, true);
        }
    }

    @Override
    public void onBackPressed() {
        // With fragments on the back stack, back pops one; only at the root does the exit dialog
        // appear.
        if (getSupportFragmentManager().getBackStackEntryCount() == 0) {
            // The ad is created lazily on the first root back press. When the flag is off,
            // showBackpressAd returns early each time and the field stays null.
            if (backpressAd == null) {
                showBackpressAd();
            }

            exitDialog.show();
        } else {
            super.onBackPressed();
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_main);

        checkAppVersion();

        setupBottomNavigation(savedInstanceState);

        // exitDialog must exist before the first back press, which uses it without a null
        // check.
        initExitDialog();
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        getMenuInflater().inflate(R.menu.main, menu);

        SearchManager searchManager = (SearchManager) getSystemService(Context.SEARCH_SERVICE);
        final SearchView searchView = (SearchView) menu.findItem(R.id.menu_search).getActionView();
        if (searchManager != null) {
            // Linking this component's searchable info is what turns a submitted query into an
            // ACTION_SEARCH intent delivered to this activity.
            searchView.setSearchableInfo(searchManager.getSearchableInfo(getComponentName()));
        }
        // Lets the expanded search field span the whole toolbar instead of stopping at a default
        // width cap.
        searchView.setMaxWidth(Integer.MAX_VALUE);

        searchView.setOnQueryTextListener(new SearchView.OnQueryTextListener() {

            @Override
            public boolean onQueryTextSubmit(String query) {
                // Collapses the field on submit; returning false keeps the SearchView's default
                // submit handling, which sends the search intent.
                searchView.onActionViewCollapsed();
                return false;
            }

            @Override
            public boolean onQueryTextChange(String query) {
                return false;
            }
        });

        // Settings appears only in the overflow menu; returning true consumes the click.
        menu.add(R.string.label_setting)
                .setOnMenuItemClickListener(item -> {
                    openSettings();
                    return true;
                })
                .setShowAsAction(MenuItem.SHOW_AS_ACTION_NEVER);

        return true;
    }

    @Override
    protected void onDestroy() {
        // Releases the back-press ad and dismisses the overlay prompt before the window goes away.
        if (backpressAd != null) {
            backpressAd.destroy();
        }
        if (overlayDialog != null) overlayDialog.dismiss();

        super.onDestroy();
    }

    @Override
    protected void onPause() {
        // The ad is paused only while the exit dialog that holds it is showing; onResume mirrors
        // this check.
        if (backpressAd != null && exitDialog.isShowing()) {
            backpressAd.pause();
        }

        super.onPause();
    }

    @Override
    protected void onResume() {
        super.onResume();

        // Checked on every resume, so coming back from the settings screen without granting the
        // permission shows the prompt again; the isShowing test keeps a second dialog from
        // stacking on the first.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            boolean canDraw = Settings.canDrawOverlays(this);
            if (!canDraw && (overlayDialog == null || !overlayDialog.isShowing())) {
                overlayDialog = new AlertDialog.Builder(this)
                        .setMessage(R.string.msg_overlay_permission)
                        .setPositiveButton(R.string.label_setting, (dialog1, which) -> {
                            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                                // Opens the system overlay-permission screen for this package.
                                Intent intent = new Intent(Settings.ACTION_MANAGE_OVERLAY_PERMISSION,
                                        Uri.parse("package:" + getPackageName()));
                                startActivity(intent);
                            }
                        })
                        .setOnCancelListener(dialog -> finish())
                        .show();
            }
        }

        if (backpressAd != null && exitDialog.isShowing()) {
            backpressAd.resume();
        }
    }

}
