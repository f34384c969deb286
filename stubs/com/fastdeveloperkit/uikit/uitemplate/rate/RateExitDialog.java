// Stand-in for FastDeveloperKit's rate/exit dialog (com.fastdeveloperkit.uikit.uitemplate.rate):
// the same dialog as the ExitDialogManager stand-in.
package com.fastdeveloperkit.uikit.uitemplate.rate;

import android.app.Activity;

import com.fastdeveloperkit.uikit.uitemplate.exit.ExitDialogManager;

public class RateExitDialog extends ExitDialogManager {

    public RateExitDialog(Activity activity, String marketUrl) {
        super(activity, marketUrl);
    }
}
