/*
 * Dialog that shows a progress bar on a transparent window. Its content view and progress bar are
 * created in onCreate, which Dialog runs on the first show, and show and dismiss switch the bar's
 * visibility.
 */
package com.rentenia.frontend.dialog;

import android.app.Dialog;
import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.view.View;
import android.widget.ProgressBar;

import com.rentenia.in.R;

public class LoadingDialog extends Dialog {

    private ProgressBar progressBar;

    public LoadingDialog(Context context) {
        super(context);
    }

    @Override
    public void dismiss() {
        // Null until the first show runs onCreate.
        if (progressBar != null)
            progressBar.setVisibility(View.GONE);
        super.dismiss();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setCancelable(true);
        if (getWindow() != null)
            getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        setContentView(R.layout.dialog_loading);
        progressBar = findViewById(R.id.progressBar);
    }

    @Override
    public void show() {
        super.show();
        // progressBar is set by now because super.show runs onCreate on first use.
        progressBar.setVisibility(View.VISIBLE);
    }

}
