/*
 * Base fragment that owns a LoadingDialog, switched on and off by setLoading, and logs a screen
 * event on every resume.
 */
package com.rentenia.frontend;

import android.os.Bundle;

import com.rentenia.backend.analytics.AnalyticsLogger;
import com.rentenia.frontend.dialog.LoadingDialog;

public abstract class BaseFragment extends com.trello.rxlifecycle2.components.support.RxFragment {

    private LoadingDialog progressDialog;

    protected void setLoading(boolean loading) {
        // A showing dialog is dismissed first, so setLoading(true) while already loading dismisses
        // it and shows it again.
        if (progressDialog.isShowing()) progressDialog.dismiss();

        if (loading) {
            progressDialog.show();
        } else {
            progressDialog.dismiss();
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        progressDialog = new LoadingDialog(getContext());
    }

    @Override
    public void onResume() {
        super.onResume();

        // The event name uses the concrete subclass, e.g. PlaylistsFragment logs
        // SCREEN_PlaylistsFragment.
        AnalyticsLogger.logEvent("SCREEN_" + getClass().getSimpleName(), null, false);
    }
}
