// Stand-in for FastDeveloperKit's update check (com.fastdeveloperkit.uikit.uitemplate.update):
// below the minimum version a dialog that only offers to update and finishes the activity
// otherwise; below the recommended version a dialog offering to update now or later; else nothing.
// Updating opens the market URL.
package com.fastdeveloperkit.uikit.uitemplate.update;

import android.app.Activity;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.support.v7.app.AlertDialog;

public class UpdateChecker {

    public static void check(final Activity activity, final String marketUrl, String appName,
                             int currentVersion, int minVersion, int recommendedVersion) {
        if (currentVersion < minVersion) {
            new AlertDialog.Builder(activity)
                    .setTitle(appName)
                    .setMessage("This version is no longer supported. Please update.")
                    .setPositiveButton("Update", new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            openMarket(activity, marketUrl);
                            activity.finish();
                        }
                    })
                    .setOnCancelListener(new DialogInterface.OnCancelListener() {
                        @Override
                        public void onCancel(DialogInterface dialog) {
                            activity.finish();
                        }
                    })
                    .show();
        } else if (currentVersion < recommendedVersion) {
            new AlertDialog.Builder(activity)
                    .setTitle(appName)
                    .setMessage("A new version is available.")
                    .setPositiveButton("Update", new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            openMarket(activity, marketUrl);
                        }
                    })
                    .setNegativeButton("Later", null)
                    .show();
        }
    }

    private static void openMarket(Activity activity, String marketUrl) {
        activity.startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(marketUrl)));
    }
}
