/*
 * Main screen that adds a fourth tab after the base tabs. It shows a playlist list built from a
 * remote-config string and the India label.
 */
package com.rentenia.frontend.main;

import android.support.v4.app.Fragment;
import android.view.Menu;

import com.google.firebase.remoteconfig.FirebaseRemoteConfig;
import com.mikepenz.iconics.IconicsDrawable;
import com.mikepenz.ionicons_typeface_library.Ionicons;
import com.rentenia.frontend.playlist.PlaylistListFragment;
import com.rentenia.in.R;

public class MainActivity extends BaseMainActivity {

    @Override
    protected void addMenuItems(Menu menu) {
        // Created once per menu setup, so every tap on the tab shows the same fragment instance.
        final Fragment fragment = PlaylistListFragment.newInstance(
                FirebaseRemoteConfig.getInstance().getString("in"),
                getString(R.string.label_india));

        final IconicsDrawable indiaIcon = new IconicsDrawable(this).icon(Ionicons.Icon.ion_ios_world_outline).sizeDp(24);
        // Id 2000 with order 3 places the tab after the three fixed tabs in the same group 100.
        menu.add(100, 2000, 3, R.string.label_india)
                .setIcon(indiaIcon)
                .setOnMenuItemClickListener(item -> {
                    showFragment(fragment);
                    // Sets the title after the fragment swap; returning false lets the navigation
                    // view still handle the selection.
                    setTitle(R.string.label_india);
                    return false;
                });
    }
}
