// Stand-in for Firebase Remote Config (com.google.firebase:firebase-config): values are the
// defaults (set from the app's XML by RemoteConfigInitializer) overlaid by "fetched" values, which
// this stand-in for the config server reads from the java.util.Properties file named by the system
// property "remoteconfig.fetched" (no property or no file: no overlay).
package com.google.firebase.remoteconfig;

import android.util.Log;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.Reader;
import java.util.HashMap;
import java.util.Map;
import java.util.Properties;
import java.util.regex.Pattern;

public class FirebaseRemoteConfig {

    public static final String FETCHED_PROPERTY = "remoteconfig.fetched";

    private static final String TAG = "FirebaseRemoteConfig";
    private static final Pattern TRUE = Pattern.compile("^(1|true|t|yes|y|on)$", Pattern.CASE_INSENSITIVE);
    private static final Pattern FALSE = Pattern.compile("^(0|false|f|no|n|off|)$", Pattern.CASE_INSENSITIVE);

    private static final FirebaseRemoteConfig INSTANCE = new FirebaseRemoteConfig();

    private final Map<String, String> defaults = new HashMap<>();
    private final Properties fetched = new Properties();

    private FirebaseRemoteConfig() {
    }

    public static FirebaseRemoteConfig getInstance() {
        return INSTANCE;
    }

    /**
     * Replaces the defaults and reads the fetched values again.
     */
    public synchronized void setDefaults(Map<String, String> values) {
        defaults.clear();
        defaults.putAll(values);
        fetched.clear();
        String path = System.getProperty(FETCHED_PROPERTY);
        if (path == null || !new File(path).isFile()) {
            return;
        }
        try (Reader reader = new InputStreamReader(new FileInputStream(path), "UTF-8")) {
            fetched.load(reader);
        } catch (IOException e) {
            Log.w(TAG, "cannot read fetched values from " + path, e);
        }
    }

    /**
     * The fetched value first, then the default; null when neither has the key.
     */
    private synchronized String[] sources(String key) {
        return new String[]{fetched.getProperty(key), defaults.get(key)};
    }

    public String getString(String key) {
        for (String value : sources(key)) {
            if (value != null) {
                return value;
            }
        }
        return "";
    }

    public boolean getBoolean(String key) {
        for (String value : sources(key)) {
            if (value != null && TRUE.matcher(value).matches()) {
                return true;
            }
            if (value != null && FALSE.matcher(value).matches()) {
                return false;
            }
        }
        return false;
    }

    public long getLong(String key) {
        for (String value : sources(key)) {
            if (value == null) {
                continue;
            }
            try {
                return Long.parseLong(value.trim());
            } catch (NumberFormatException e) {
                Log.w(TAG, "not a long: " + key + "=" + value);
            }
        }
        return 0L;
    }
}
