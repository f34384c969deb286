/*
 * Checks the YouTube client as it behaves before any remote config has been fetched. The default
 * root URL is Google's, and a request made with the default keys is refused with HTTP 400. The
 * fetched-config property is cleared for the whole class and put back afterwards. Before clearing,
 * its file is read for a root URL to hand to the client.
 */
package com.rentenia.backend.youtube;

import com.google.api.client.googleapis.json.GoogleJsonResponseException;
import com.google.firebase.remoteconfig.FirebaseRemoteConfig;
import com.rentenia.TestEnv;

import org.junit.After;
import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.io.FileReader;
import java.util.Properties;

import io.reactivex.schedulers.Schedulers;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.fail;

/** The app started with no fetched config: Google's root and empty keys from remote_config_defaults. */
@RunWith(RobolectricTestRunner.class)
public class YouTubeClientTest {
    /**
     * fetched keeps the property value so that restore can reinstate it. standIn holds the root
     * URL read from that file.
     */
    private static String fetched, standIn;

    @BeforeClass public static void env() throws Exception {
        TestEnv.setUp();
        // clearProperty returns the previous value, which is the path of a properties file.
        // Clearing it makes FirebaseRemoteConfig start from its defaults only.
        fetched = System.clearProperty(FirebaseRemoteConfig.FETCHED_PROPERTY);
        Properties p = new Properties();
        try (FileReader in = new FileReader(fetched)) { p.load(in); }
        standIn = p.getProperty("youtube_root_url");
    }

    @After public void close() { TestEnv.tearDown(); }
    /**
     * Puts the property back so that later test classes see the fetched config again.
     */
    @AfterClass public static void restore() { System.setProperty(FirebaseRemoteConfig.FETCHED_PROPERTY, fetched); }

    @Test public void defaultRootIsGoogleAndARequestWithoutKeyFails() {
        FirebaseRemoteConfig config = FirebaseRemoteConfig.getInstance();
        assertEquals("https://www.googleapis.com/", config.getString("youtube_root_url"));
        // The keys come from the default config, while the root URL is the one read from the file.
        YouTubeClient.init("app", config.getString("youtube_api_key"), config.getString("youtube_api_key_non_auth"), standIn);
        try {
            // blockingGet rethrows a checked failure wrapped in a RuntimeException, so the HTTP
            // error is found as its cause.
            YouTubeClient.getInstance().fetchVideos("YFKRfazD6-6", null).subscribeOn(Schedulers.io()).blockingGet();
            fail();
        } catch (RuntimeException e) {
            assertEquals(400, ((GoogleJsonResponseException) e.getCause()).getStatusCode());
        }
    }
}
