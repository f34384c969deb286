// Stand-in for FastDeveloperKit's FragmentUtils (com.fastdeveloperkit.common.util): replaces the
// fragment in a container, with a fade when animate is set and on the back stack when
// addToBackStack is set.
package com.fastdeveloperkit.common.util;

import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;

public class FragmentUtils {

    public static void replaceFragment(FragmentManager fragmentManager, Fragment fragment, int containerId,
                                       boolean animate, boolean addToBackStack) {
        FragmentTransaction transaction = fragmentManager.beginTransaction();
        if (animate) {
            transaction.setCustomAnimations(android.R.anim.fade_in, android.R.anim.fade_out,
                    android.R.anim.fade_in, android.R.anim.fade_out);
        }
        transaction.replace(containerId, fragment);
        if (addToBackStack) {
            transaction.addToBackStack(null);
        }
        transaction.commit();
    }
}
