// Stand-in for FastDeveloperKit's exit dialog (com.fastdeveloperkit.uikit.uitemplate.exit): asks
// whether to leave the app; "Leave" finishes the activity, "Cancel" closes the dialog. A view given
// to setAdView is shown inside the dialog. The market URL is taken but not offered here.
package com.fastdeveloperkit.uikit.uitemplate.exit;

import android.app.Activity;
import android.content.DialogInterface;
import android.support.v7.app.AlertDialog;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

public class ExitDialogManager {

    private final AlertDialog dialog;
    private final FrameLayout adContainer;
    private boolean adEnabled;

    public ExitDialogManager(final Activity activity, String marketUrl) {
        adContainer = new FrameLayout(activity);
        dialog = new AlertDialog.Builder(activity)
                .setMessage("Leave the app?")
                .setView(adContainer)
                .setPositiveButton("Leave", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialogInterface, int which) {
                        activity.finish();
                    }
                })
                .setNegativeButton("Cancel", null)
                .create();
    }

    public void show() {
        dialog.show();
    }

    public boolean isShowing() {
        return dialog.isShowing();
    }

    public void enableAd() {
        adEnabled = true;
    }

    public boolean isAdEnabled() {
        return adEnabled;
    }

    public void setAdView(View adView) {
        adContainer.removeAllViews();
        if (adView == null) {
            return;
        }
        if (adView.getParent() instanceof ViewGroup) {
            ((ViewGroup) adView.getParent()).removeView(adView);
        }
        adContainer.addView(adView);
    }
}
