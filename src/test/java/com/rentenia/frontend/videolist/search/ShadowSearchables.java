/*
 * Replaces SearchManager.getSearchableInfo under Robolectric: the searchable info is built from
 * the activity's manifest meta-data, read through the package manager.
 */
package com.rentenia.frontend.videolist.search;

import android.app.SearchManager;
import android.app.SearchableInfo;
import android.content.ComponentName;
import android.content.Context;
import android.content.pm.PackageManager;

import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;

/** The searchable info parsed from the manifest's meta-data, as the system's SearchManager gives it. */
@Implements(SearchManager.class)
public class ShadowSearchables {
    @Implementation
    protected SearchableInfo getSearchableInfo(ComponentName component) throws PackageManager.NameNotFoundException {
        Context context = RuntimeEnvironment.getApplication();
        // GET_META_DATA is needed, or the ActivityInfo carries no meta-data to parse.
        return SearchableInfo.getActivityMetaData(context,
                context.getPackageManager().getActivityInfo(component, PackageManager.GET_META_DATA), 0);
    }
}
