/*
 * Opens a URL in a Custom Tab tinted with the primary color and showing the page title, optionally
 * pinned to Chrome; if no activity can handle the tab, it opens the URL with a plain ACTION_VIEW
 * intent instead.
 */
package com.rentenia.frontend.tabs;

import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.support.customtabs.CustomTabsIntent;
import android.support.v4.content.res.ResourcesCompat;

import com.rentenia.in.R;

public class CustomTabsHelper {
    public static void openUrl(Context context, String url, boolean useChrome) {
        try {
            CustomTabsIntent.Builder builder = new CustomTabsIntent.Builder();
            builder.setToolbarColor(ResourcesCompat.getColor(context.getResources() , R.color.colorPrimary, null));
            builder.setShowTitle(true);
            final CustomTabsIntent customTabsIntent = builder.build();
            if (useChrome) {
                // Pinning the package makes launchUrl throw ActivityNotFoundException when Chrome
                // is not installed, which lands in the fallback below.
                customTabsIntent.intent.setPackage("com.android.chrome");
            }
            customTabsIntent.launchUrl(context, Uri.parse(url));
        } catch (ActivityNotFoundException e) {
            Intent intent = new Intent(Intent.ACTION_VIEW);
            intent.setData(Uri.parse(url));
            context.startActivity(intent);
        }
    }
}
