package com.rentenia.frontend.tabs;

import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.support.customtabs.c;
import android.support.v4.content.a.b_2;

import com.rentenia.in.R;

public class CustomTabsHelper {
    /**
     * Opens the url in a custom tab, limited to the Chrome package when useChrome is set. If no
     * activity can handle it, a plain ACTION_VIEW intent is sent instead.
     */
    public static void openUrl(Context context, String url, boolean useChrome) {
        try {
            c.a_2 builder = new c.a_2();
            builder.a(b_2.b(context.getResources() , R.color.colorPrimary, null));
            builder.a(true);
            final c customTabsIntent = builder.a();
            if (useChrome) {
                // If Chrome is not installed, this causes the ActivityNotFoundException that is
                // caught below.
                customTabsIntent.a.setPackage("com.android.chrome");
            }
            customTabsIntent.a(context, Uri.parse(url));
        } catch (ActivityNotFoundException e) {
            Intent intent = new Intent(Intent.ACTION_VIEW);
            intent.setData(Uri.parse(url));
            context.startActivity(intent);
        }
    }
}
