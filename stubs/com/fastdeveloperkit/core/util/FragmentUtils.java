// Stand-in for FastDeveloperKit's FragmentUtils (com.fastdeveloperkit.core.util): replace is
// common.util.FragmentUtils.replaceFragment.
package com.fastdeveloperkit.core.util;

import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;

public class FragmentUtils {

    public static void replace(FragmentManager fragmentManager, Fragment fragment, int containerId,
                               boolean animate, boolean addToBackStack) {
        com.fastdeveloperkit.common.util.FragmentUtils.replaceFragment(fragmentManager, fragment, containerId, animate, addToBackStack);
    }
}
