/*
 * Hosts the main screen and is left to subclasses to finish: they add their own menu entries
 * through populateMenu and give the sort key used by the Trending tab. onCreate shows the update
 * check, builds four navigation tabs that swap fragments into the content area, and creates the
 * rate/exit dialog. On a fresh start it picks the first tab by counting history rows on a
 * background thread. A native ad for the exit dialog is loaded lazily on the first back press that
 * reaches an empty back stack. From then on the ad follows the activity's pause, resume and
 * destroy calls. onResume also asks for the overlay permission on newer platforms.
 */
package com.rentenia.frontend.main

import io.reactivex.Single
import io.reactivex.SingleEmitter
import io.reactivex.SingleOnSubscribe
import android.app.Dialog
import android.app.SearchManager
import android.content.Context
import android.content.DialogInterface
import android.content.Intent
import android.net.Uri
import android.os.Build
import android.os.Bundle
import android.provider.Settings
import android.support.v4.app.Fragment
import android.support.v4.app.FragmentManager
import android.support.v7.app.AlertDialog
import android.support.v7.widget.SearchView
import android.view.Menu
import android.view.MenuItem
import android.view.View
import com.facebook.ads.NativeAdView
import com.fastdeveloperkit.ads.nativead.wrapper.NativeAdStyle
import com.fastdeveloperkit.ads.nativead.wrapper.NativeAdWrapper
import com.fastdeveloperkit.uikit.uitemplate.rate.RateExitDialog
import com.fastdeveloperkit.uikit.uitemplate.setting.SettingActivity
import com.fastdeveloperkit.uikit.uitemplate.setting.SettingHeader
import com.fastdeveloperkit.uikit.uitemplate.setting.SettingTextItem
import com.fastdeveloperkit.uikit.uitemplate.update.UpdateChecker
import com.google.android.gms.ads.AdSize
import com.google.firebase.remoteconfig.FirebaseRemoteConfig
import com.mikepenz.google_material_typeface_library.GoogleMaterial
import com.mikepenz.iconics.IconicsDrawable
import com.trello.rxlifecycle2.android.ActivityEvent
import com.rentenia.backend.database.room.AppDatabase
import com.rentenia.frontend.BaseActivity
import com.rentenia.frontend.playlist.PlaylistListFragment
import com.rentenia.frontend.playlists.list.PlaylistsFragment
import com.rentenia.frontend.tabs.CustomTabsHelper
import com.rentenia.frontend.videolist.recent.RecentFragment
import com.rentenia.frontend.videolist.search.SearchFragment
import com.rentenia.`in`.R
import kotlinx.android.synthetic.main.activity_main.*
import java.util.ArrayList
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.functions.Consumer
import io.reactivex.schedulers.Schedulers

abstract class BaseMainActivity2 : BaseActivity() {

    /**
     * Created at most once per activity instance, because onResume only builds it while this is
     * null and nothing resets it; onDestroy dismisses it.
     */
    private var overlayDialog: Dialog? = null
    /**
     * Set in onCreate after setupNavigation, so code that runs earlier, or runs when it is still
     * null, has to check for null.
     */
    private var rateHelper: RateExitDialog? = null
    /**
     * Stays null until a back press on an empty back stack runs initBackpressAd, and stays null
     * for good if the remote flag turns the ad off.
     */
    private var backpressAd: NativeAdWrapper? = null
    private val menuGroupId = 100
    /**
     * The four tab ids run from 1000 to 1003 (Recent, Playlists, Trending, Album); this one is
     * protected so subclasses can refer to the Recent tab.
     */
    protected val recentItemId = 1000
    private val playlistsItemId = recentItemId + 1
    private val trendingItemId = recentItemId + 2
    private val albumItemId = recentItemId + 3

    protected abstract fun populateMenu(menu: Menu)

    protected abstract fun getSortKey(): String

    /**
     * Each tab's fragment is created once here and reused on every switch, so its state lives as
     * long as the activity does.
     */
    private fun setupNavigation(bundle: Bundle?) {
        val menu = navigationView.menu

        val historyIcon = IconicsDrawable(this)
                .icon(GoogleMaterial.Icon.gmd_history)
                .sizeDp(24)

        val playlistsIcon = IconicsDrawable(this)
                .icon(GoogleMaterial.Icon.gmd_library_music)
                .sizeDp(24)

        val trendingIcon = IconicsDrawable(this)
                .icon(GoogleMaterial.Icon.gmd_whatshot)
                .sizeDp(24)

        val albumIcon = IconicsDrawable(this)
                .icon(GoogleMaterial.Icon.gmd_album)
                .sizeDp(24)

        val historyFragment = RecentFragment.newInstance()

        val playlistsFragment = PlaylistsFragment.newInstance()

        val trendingFragment = SearchFragment.newInstance(getSortKey(), "date", getString(R.string.label_trending))

        val albumsFragment = PlaylistListFragment.newInstance(FirebaseRemoteConfig.getInstance().getString("albums"), getString(R.string.label_album))

        // Shared by all four listeners through the closure; it starts at 0, which matches no tab
        // id, so the first tap on any tab always commits its fragment.
        var selectedId = 0

        menu.add(menuGroupId, recentItemId, 0, R.string.label_recent).setIcon(historyIcon).setOnMenuItemClickListener(object : MenuItem.OnMenuItemClickListener {
            override fun onMenuItemClick(item: MenuItem): Boolean {
                // Tapping the tab that is already selected does nothing, so the fragment is not
                // replaced with itself.
                if (selectedId == item.itemId) {
                    return false
                }
                selectedId = item.itemId

                setTitle(R.string.label_recent)

                commitFragment(historyFragment)

                // Returning false means the listener does not consume the click, so the menu's
                // normal handling of the item still runs.
                return false
            }
        })

        menu.add(menuGroupId, playlistsItemId, 1, R.string.label_playlists).setIcon(playlistsIcon).setOnMenuItemClickListener(object : MenuItem.OnMenuItemClickListener {
            override fun onMenuItemClick(item: MenuItem): Boolean {
                if (selectedId == item.itemId) {
                    return false
                }
                selectedId = item.itemId

                setTitle(R.string.label_playlists)

                commitFragment(playlistsFragment)

                return false
            }
        })

        menu.add(menuGroupId, trendingItemId, 2, R.string.label_trending).setIcon(trendingIcon).setOnMenuItemClickListener(object : MenuItem.OnMenuItemClickListener {
            override fun onMenuItemClick(item: MenuItem): Boolean {
                if (selectedId == item.itemId) {
                    return false
                }
                selectedId = item.itemId

                setTitle(R.string.label_trending)

                commitFragment(trendingFragment)

                return false
            }
        })

        menu.add(menuGroupId, albumItemId, 3, R.string.label_album).setIcon(albumIcon).setOnMenuItemClickListener(object : MenuItem.OnMenuItemClickListener {
            override fun onMenuItemClick(item: MenuItem): Boolean {
                if (selectedId == item.itemId) {
                    return false
                }
                selectedId = item.itemId

                setTitle(R.string.label_album)

                commitFragment(albumsFragment)

                return false
            }
        })

        // Subclass entries are added after the four built-in tabs, which keep orders 0 to 3.
        populateMenu(menu)

        // On a fresh start the first tab is picked from the database; after recreation no tab is
        // picked here.
        if (bundle == null) {
            Single.create(HasHistoryPredicate)
                    .compose(bindUntilEvent<Boolean>(ActivityEvent.DESTROY))
                    .subscribeOn(Schedulers.io())
                    .observeOn(AndroidSchedulers.mainThread())
                    .subscribe({ hasHistory ->
                        navigationView.selectedItemId = if (hasHistory) recentItemId else albumItemId
                    }, { e ->
                        navigationView.selectedItemId = albumItemId
                        e.printStackTrace()
                    })
        }

    }

    /**
     * Emits true when the recent table has one or more rows; it runs on the io scheduler because
     * Room queries are blocked on the main thread by default.
     */
    private object HasHistoryPredicate : SingleOnSubscribe<Boolean> {
        override fun subscribe(e: SingleEmitter<Boolean>) {
            e.onSuccess(AppDatabase.getInstance().recentDao.count() > 0)
        }
    }

    /**
     * Popping with a null name and the inclusive flag empties the whole stack, so back from the
     * new tab never returns to screens pushed under the old one.
     */
    private fun commitFragment(fragment: Fragment) {
        val manager = supportFragmentManager
        if (manager.backStackEntryCount > 0) {
            // clear the whole back stack before switching tabs
            manager.popBackStack(null, FragmentManager.POP_BACK_STACK_INCLUSIVE)
        }
        // The replace is queued after the pop, so it runs on top of the emptied stack.
        manager.beginTransaction().replace(R.id.content, fragment).commit()
    }

    private fun showUpdateDialog() {
        // The minimum and recommended versions come from Remote Config as Long and are narrowed
        // with toInt before being passed to the checker.
        UpdateChecker.check(this, "market://details?id=com.rentenia.in", getString(R.string.app_name), 7, FirebaseRemoteConfig.getInstance().getLong("min_version").toInt(), FirebaseRemoteConfig.getInstance().getLong("recommended_version").toInt())
    }

    private fun initBackpressAd() {
        // A false remote flag leaves backpressAd null, so every later back press on an empty stack
        // calls this method again and returns here.
        if (!FirebaseRemoteConfig.getInstance().getBoolean("ad_backpress_enable")) {
            return
        }

        if (rateHelper != null) {
            // The dialog is told to show an ad slot before the ad exists; the lifecycle methods
            // below forward calls only while this flag is on.
            rateHelper!!.enableAd()
        }

        // Both ad unit ids and the priority between them are read from Remote Config, so they can
        // change without a new build.
        backpressAd = NativeAdWrapper(this, "AD_BACKPRESS",
                FirebaseRemoteConfig.getInstance().getString("ad_facebook_native_backpress_id"),
                FirebaseRemoteConfig.getInstance().getString("ad_admob_native_backpress_id"),
                FirebaseRemoteConfig.getInstance().getLong("ad_backpress_priority").toInt(),
                NativeAdView.Type.HEIGHT_300,
                AdSize.MEDIUM_RECTANGLE
        )

        if (backpressAd == null) {
            return
        }

        backpressAd!!.setStyle(NativeAdStyle.BACK_PRESS)
        backpressAd!!.load()

        // When loading finishes, the ad view is handed to the rate dialog; binding to DESTROY
        // stops that delivery once the activity is destroyed, and errors go to ErrorLogger.
        NativeAdWrapper.observeLoaded(backpressAd!!).subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .compose(bindUntilEvent<NativeAdWrapper>(ActivityEvent.DESTROY))
                .subscribe(Consumer<NativeAdWrapper> { nativeAdWrapper -> if (rateHelper != null) rateHelper!!.setAdView(nativeAdWrapper.getAdView()) }, ErrorLogger)
    }

    private fun initRateHelper() {
        rateHelper = RateExitDialog(this, "market://details?id=com.rentenia.in")
    }

    /**
     * Collapses the search field after submit; returning false lets SearchView carry on with its
     * default submit handling for the searchable info set in onCreateOptionsMenu.
     */
    private class QueryListener(private val view: SearchView) : SearchView.OnQueryTextListener {
        override fun onQueryTextSubmit(query: String): Boolean {
            view.onActionViewCollapsed()
            return false
        }

        override fun onQueryTextChange(newText: String): Boolean {
            return false
        }
    }

    /**
     * Builds the settings page as a list of views (a header, the version row, then three rows that
     * open pages through CustomTabsHelper) and passes it to SettingActivity.
     */
    private fun buildSettings() {
        val items = ArrayList<View>()
        var item = SettingHeader(this)
        item.setText(getString(R.string.label_app_info))
        items.add(item)

        var text = SettingTextItem(this)
        text.setTitle(getString(R.string.label_version))
        text.setContent("1.0.6")
        items.add(text)

        text = SettingTextItem(this)
        text.setTitle(getString(R.string.label_write_review))
        text.setOnClickListener(object : View.OnClickListener {
            override fun onClick(v: View?) {
                CustomTabsHelper.openUrl(this@BaseMainActivity2, "market://details?id=com.rentenia.in", false)
            }
        })
        items.add(text)

        text = SettingTextItem(this)
        text.setTitle(getString(R.string.label_opensource_license))
        text.setOnClickListener(object : View.OnClickListener {
            override fun onClick(v: View?) {
                CustomTabsHelper.openUrl(this@BaseMainActivity2, "https://player.example/opensource/opensource.html", false)
            }
        })
        items.add(text)

        text = SettingTextItem(this)
        text.setTitle(getString(R.string.label_privacy_policy))
        text.setOnClickListener(object : View.OnClickListener {
            override fun onClick(v: View?) {
                CustomTabsHelper.openUrl(this@BaseMainActivity2, "https://player.example/privacy/privacy.html", false)
            }
        })
        items.add(text)

        startActivity(SettingActivity.createIntent(this, items))
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        setContentView(R.layout.activity_main)

        showUpdateDialog()

        // The saved state is passed on so the starting tab is picked only when the activity is not
        // being recreated.
        setupNavigation(savedInstanceState)

        initRateHelper()

    }

    override fun onBackPressed() {
        // When the back stack is empty, back opens the rate/exit dialog instead of using
        // the default handling. On the first such press, the ad starts loading in the same call as
        // show(), so it may arrive after the dialog is already visible.
        if (supportFragmentManager.backStackEntryCount == 0) {
            // The first press on an empty stack starts loading the ad here; later presses reuse
            // the same wrapper.
            if (backpressAd == null) {
                initBackpressAd()
            }
            // If the dialog was never created, back is swallowed and nothing is shown.
            if (rateHelper == null) {
                return
            }

            rateHelper!!.show()
        } else {
            super.onBackPressed()
        }
    }

    override fun onCreateOptionsMenu(menu: Menu): Boolean {
        // Inflate the menu; this adds items to the action bar if it is present.
        menuInflater.inflate(R.menu.main, menu)

        // Retrieve the SearchView and plug it into SearchManager
        val searchManager = getSystemService(Context.SEARCH_SERVICE) as SearchManager
        val searchItem = menu.findItem(R.id.menu_search)
        val searchView = searchItem.actionView as SearchView

        searchView.setSearchableInfo(searchManager.getSearchableInfo(componentName))
        // Lets the expanded search field take the whole width of the action bar.
        searchView.maxWidth = Integer.MAX_VALUE

        searchView.setOnQueryTextListener(QueryListener(searchView))

        // The settings entry is added in code and kept in the overflow menu; returning true marks
        // the click as handled.
        menu.add(R.string.label_setting).setOnMenuItemClickListener(object : MenuItem.OnMenuItemClickListener {
            override fun onMenuItemClick(item: MenuItem?): Boolean {
                buildSettings()
                return true
            }
        }).setShowAsAction(MenuItem.SHOW_AS_ACTION_NEVER)

        return true
    }

    override fun onDestroy() {

        // The ad is torn down only if it was created and the dialog has its ad slot turned on, the
        // same condition used in onPause and onResume.
        if (backpressAd != null && rateHelper != null && rateHelper!!.isAdEnabled()) {
            backpressAd!!.destroy()
        }
        // Dismissing here keeps the dialog's window from outliving the activity.
        overlayDialog?.dismiss()

        super.onDestroy()
    }

    override fun onPause() {

        if (backpressAd != null && rateHelper != null && rateHelper!!.isAdEnabled()) {
            backpressAd!!.pause()
        }

        super.onPause()
    }

    override fun onResume() {
        super.onResume()

        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {

            // The dialog is built only when the permission is missing and no dialog exists yet;
            // because the field is never cleared, it shows at most once per activity instance.
            if (!Settings.canDrawOverlays(this) && overlayDialog == null) {
                overlayDialog = AlertDialog.Builder(this).setMessage(R.string.msg_overlay_permission)
                        .setPositiveButton(R.string.label_setting, object : DialogInterface.OnClickListener {
                            override fun onClick(dialog: DialogInterface?, which: Int) {
                                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                                    // Opens the system overlay settings for this package only.
                                    startActivity(Intent(Settings.ACTION_MANAGE_OVERLAY_PERMISSION,
                                            Uri.parse("package:" + packageName)))
                                }
                            }
                        })
                        .setOnCancelListener(object : DialogInterface.OnCancelListener {
                            override fun onCancel(dialog: DialogInterface?) {
                                // Cancelling the dialog, for example with back, closes the
                                // activity.
                                finish()
                            }
                        }).show()
            }
        }

        if (backpressAd != null && rateHelper != null && rateHelper!!.isAdEnabled()) {
            backpressAd!!.resume()
        }

    }

    /**
     * The library logger is called by its full name, because inside this object the short name
     * ErrorLogger would refer to this object itself.
     */
    private object ErrorLogger : Consumer<Throwable> {
        override fun accept(throwable: Throwable?) {
            com.fastdeveloperkit.common.log.ErrorLogger.log(throwable)
        }
    }

}
