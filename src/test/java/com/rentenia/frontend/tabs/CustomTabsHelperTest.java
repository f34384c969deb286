/*
 * Checks that CustomTabsHelper.openUrl, when the only activity for https links is a plain browser,
 * starts a bare ACTION_VIEW intent for the URL, with no target package and no extras. The package
 * manager is given a single browser activity with a view filter for https, and activity checking
 * is turned on before the call.
 */
package com.rentenia.frontend.tabs;

import android.app.Activity;
import android.content.ComponentName;
import android.content.Intent;
import android.content.IntentFilter;

import com.rentenia.TestEnv;

import org.junit.After;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowPackageManager;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class CustomTabsHelperTest {
    @BeforeClass public static void env() { TestEnv.setUp(); }
    @After public void tearDown() { TestEnv.tearDown(); }

    @Test public void withoutChromeFallsBackToPlainView() {
        ComponentName browser = new ComponentName("org.example.browser", "org.example.browser.Main");
        ShadowPackageManager pm = shadowOf(RuntimeEnvironment.getApplication().getPackageManager());
        // The browser added here is the only activity the package manager knows for these links.
        pm.addActivityIfNotPresent(browser);
        IntentFilter filter = new IntentFilter(Intent.ACTION_VIEW);
        filter.addCategory(Intent.CATEGORY_DEFAULT);
        filter.addDataScheme("https");
        pm.addIntentFilterForActivity(browser, filter);
        // With checking on, Robolectric throws ActivityNotFoundException for a started intent that
        // resolves to no activity, so the intent must resolve to the browser.
        shadowOf(RuntimeEnvironment.getApplication()).checkActivities(true);
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        CustomTabsHelper.openUrl(activity, "https://app.example/privacy/privacy.html", true);
        Intent sent = shadowOf(activity).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, sent.getAction());
        assertEquals("https://app.example/privacy/privacy.html", sent.getDataString());
        // A null package and no extras show that the intent was not bound to a browser package and
        // carries no custom tabs extras.
        assertNull(sent.getPackage());
        assertNull(sent.getExtras());
    }
}
