package com.rentenia;

import android.os.Looper;

import com.rentenia.backend.database.room.AppDatabase;

import org.robolectric.util.ReflectionHelpers;

import java.io.File;
import java.io.FileWriter;
import java.io.IOException;
import java.util.Properties;
import java.util.function.BooleanSupplier;

import youtube.YouTubeStandIn;

import static org.robolectric.Shadows.shadowOf;

/** Starts the local YouTube stand-in once and hands its root URL and keys to the remote-config stand-in. */
public final class TestEnv {
    public static final String PLAYLIST_IDS = "PLvcHbRGCESoz44Lx5aUDaVCgA9kI4eo0I,PLuqcIQehv6YRU0UlSVBNuKZTLFTTCKeQl,PLInncbJoM4j2aUTCuRgMks5a7gwzKydFn";
    private static YouTubeStandIn server;

    public static synchronized void setUp() {
        if (server != null) return;
        server = YouTubeStandIn.start();
        Properties fetched = new Properties();
        fetched.setProperty("youtube_root_url", server.rootUrl());
        fetched.setProperty("youtube_api_key", "local-key");
        fetched.setProperty("youtube_api_key_non_auth", "local-key");
        fetched.setProperty("in", PLAYLIST_IDS);
        try {
            File file = File.createTempFile("remote-config", ".properties");
            file.deleteOnExit();
            try (FileWriter out = new FileWriter(file)) {
                fetched.store(out, "fetched remote config for the local YouTube stand-in");
            }
            System.setProperty("remoteconfig.fetched", file.getPath());
        } catch (IOException e) {
            throw new IllegalStateException(e);
        }
    }

    /** Call in @After: the database and its static instance belong to one test's application. */
    public static void tearDown() {
        AppDatabase db = AppDatabase.getInstance();
        if (db != null) db.close();
        ReflectionHelpers.setStaticField(AppDatabase.class, "instance", null);
    }

    /** Runs the main looper until the condition holds (background Rx work runs on its own threads). */
    public static void idleUntil(BooleanSupplier condition) {
        long end = System.currentTimeMillis() + 15000;
        while (true) {
            shadowOf(Looper.getMainLooper()).idle();
            if (condition.getAsBoolean()) return;
            if (System.currentTimeMillis() > end) throw new AssertionError("timed out");
            try { Thread.sleep(20); } catch (InterruptedException e) { throw new AssertionError(e); }
        }
    }
}
