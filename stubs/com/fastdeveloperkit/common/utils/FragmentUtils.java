// Stand-in for FastDeveloperKit's FragmentUtils (com.fastdeveloperkit.common.utils): same as
// common.util.FragmentUtils.
package com.fastdeveloperkit.common.utils;

import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;

public class FragmentUtils {

    public static void replaceFragment(FragmentManager fragmentManager, Fragment fragment, int containerId,
                                       boolean animate, boolean addToBackStack) {
        com.fastdeveloperkit.common.util.FragmentUtils.replaceFragment(fragmentManager, fragment, containerId, animate, addToBackStack);
    }
}
