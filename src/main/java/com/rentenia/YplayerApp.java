/*
 * Runs one-time process setup when the application starts: analytics, toolkit configuration, a
 * global RxJava error handler, Firebase with remote-config defaults, YouTube client setup from
 * remote-config values, and the database. The order matters because initYoutubeApiKeys reads
 * FirebaseRemoteConfig, which initFirebase must prepare first.
 */
package com.rentenia;

import android.app.Application;
import android.util.Log;

import com.fastdeveloperkit.core.config.KitConfig;
import com.fastdeveloperkit.firebase.remoteconfig.RemoteConfigInitializer;
import com.flurry.android.FlurryAgent;
import com.google.firebase.FirebaseApp;
import com.google.firebase.remoteconfig.FirebaseRemoteConfig;
import com.rentenia.backend.database.room.AppDatabase;
import com.rentenia.backend.youtube.YouTubeClient;
import com.rentenia.in.R;

import java.io.IOException;

import io.reactivex.exceptions.UndeliverableException;
import io.reactivex.plugins.RxJavaPlugins;

public class YplayerApp extends Application {

    @Override
    public void onCreate() {
        super.onCreate();
        initFlurry();
        initPlaceholder();
        configureFastDeveloperKit();
        setupRxErrorHandler();

        // Must stay before initYoutubeApiKeys, which reads remote-config strings set up here.
        initFirebase();
        initYoutubeApiKeys();
        initDatabase();
    }

    private void configureFastDeveloperKit() {
        KitConfig.configure(false);
    }

    private void setupRxErrorHandler() {
        // Ignores I/O and interruption errors, hands likely bugs to the thread's handler, logs the rest
        RxJavaPlugins.setErrorHandler(throwable -> {
            // RxJava wraps errors that arrive after a stream can no longer deliver them, so the
            // checks below run on the cause.
            if (throwable instanceof UndeliverableException) {
                throwable = throwable.getCause();
            }
            // I/O failures and interruptions are dropped silently.
            if (throwable instanceof IOException) {
                return;
            }
            if (throwable instanceof InterruptedException) {
                return;
            }
            if ((throwable instanceof NullPointerException) || (throwable instanceof IllegalArgumentException)) {
                // Errors that point to bugs go to the current thread's uncaught-exception handler
                // instead of being swallowed.
                Thread.currentThread().getUncaughtExceptionHandler().uncaughtException(Thread.currentThread(), throwable);
                return;
            }
            if (throwable instanceof IllegalStateException) {
                Thread.currentThread().getUncaughtExceptionHandler().uncaughtException(Thread.currentThread(), throwable);
                return;
            }
            // Any other throwable is only logged as a warning, tagged "YplayerApp".
            Log.w(YplayerApp.class.getSimpleName(), throwable);
        });
    }

    private void initPlaceholder() {
    }

    private void initFlurry() {
        // Flurry captures uncaught exceptions, logs only at ERROR level and continues a session
        // within 10 ms.
        new FlurryAgent.Builder()
                .withLogEnabled(true)
                .withCaptureUncaughtExceptions(true)
                .withContinueSessionMillis(10L)
                .withLogLevel(Log.ERROR)
                .build(this, "YOUR_FLURRY_API_KEY");
    }

    private void initFirebase() {
        FirebaseApp.initializeApp(this);
        // Registers defaults from the remote_config_defaults XML resource.
        RemoteConfigInitializer.init(false, R.xml.remote_config_defaults);
    }

    private void initYoutubeApiKeys() {
        // Passes the app name plus three remote-config strings to the YouTube client.
        YouTubeClient.init(getString(R.string.app_name),
                FirebaseRemoteConfig.getInstance().getString("youtube_api_key"),
                FirebaseRemoteConfig.getInstance().getString("youtube_api_key_non_auth"),
                FirebaseRemoteConfig.getInstance().getString("youtube_root_url"));
    }

    private void initDatabase() {
        AppDatabase.init(this);
    }

}
