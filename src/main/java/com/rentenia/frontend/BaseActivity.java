/*
 * Base activity with RxLifecycle support that creates a LoadingDialog for itself during onCreate.
 */
package com.rentenia.frontend;

import android.os.Bundle;

import com.trello.rxlifecycle2.components.support.RxAppCompatActivity;
import com.rentenia.frontend.dialog.LoadingDialog;

public abstract class BaseActivity extends RxAppCompatActivity {

    private LoadingDialog progressDialog;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // Built after super.onCreate, with this activity as its context.
        progressDialog = new LoadingDialog(this);
    }

}
