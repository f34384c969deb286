/*
 * Checks that both push service classes are declared in the app's manifest, so the package manager
 * resolves them, and that Robolectric can create each of them.
 */
package com.rentenia.backend.firebase;

import android.app.Application;
import android.app.Service;
import android.content.ComponentName;

import com.rentenia.TestEnv;
import com.rentenia.backend.firebase.fcm.FcmInstanceIdService;
import com.rentenia.frontend.fcm.FcmMessagingService;

import org.junit.After;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.Arrays;

import static org.junit.Assert.*;

@RunWith(RobolectricTestRunner.class)
public class FcmServicesTest {
    @BeforeClass public static void env() { TestEnv.setUp(); }
    @After public void tearDown() { TestEnv.tearDown(); }

    @Test public void pushServicesAreDeclaredAndCreatable() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        // Each class must pass both checks; if either one fails, the test stops at that class.
        for (Class<? extends Service> type : Arrays.asList(FcmInstanceIdService.class, FcmMessagingService.class)) {
            // getServiceInfo resolves only components declared in the manifest, so a missing
            // declaration fails here rather than at runtime.
            assertNotNull(app.getPackageManager().getServiceInfo(new ComponentName(app, type), 0));
            // Runs onCreate, so a service whose creation throws fails here.
            assertNotNull(Robolectric.buildService(type).create().get());
        }
    }
}
