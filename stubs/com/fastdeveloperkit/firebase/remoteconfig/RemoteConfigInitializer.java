// Stand-in for FastDeveloperKit's remote config setup (com.fastdeveloperkit.firebase.remoteconfig):
// reads the defaults XML resource (<defaultsMap><entry><key/><value/></entry>...</defaultsMap>) into
// the FirebaseRemoteConfig stand-in, which then also reads its fetched values.
package com.fastdeveloperkit.firebase.remoteconfig;

import android.content.res.XmlResourceParser;
import android.util.Log;

import com.google.firebase.FirebaseApp;
import com.google.firebase.remoteconfig.FirebaseRemoteConfig;

import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserException;

import java.io.IOException;
import java.util.HashMap;
import java.util.Map;

public class RemoteConfigInitializer {

    private static final String TAG = "RemoteConfigInitializer";

    /**
     * Needs FirebaseApp.initializeApp to have run. The debug flag only changes logging here.
     */
    public static void init(boolean debug, int xmlRes) {
        Map<String, String> defaults = new HashMap<>();
        XmlResourceParser parser = FirebaseApp.getInstance().getApplicationContext().getResources().getXml(xmlRes);
        try {
            String key = null;
            String value = null;
            for (int event = parser.getEventType(); event != XmlPullParser.END_DOCUMENT; event = parser.next()) {
                if (event == XmlPullParser.START_TAG && "entry".equals(parser.getName())) {
                    key = null;
                    value = null;
                } else if (event == XmlPullParser.START_TAG && "key".equals(parser.getName())) {
                    key = parser.nextText().trim();
                } else if (event == XmlPullParser.START_TAG && "value".equals(parser.getName())) {
                    value = parser.nextText();
                } else if (event == XmlPullParser.END_TAG && "entry".equals(parser.getName()) && key != null) {
                    defaults.put(key, value == null ? "" : value);
                }
            }
        } catch (XmlPullParserException | IOException e) {
            Log.e(TAG, "cannot read the remote config defaults", e);
        } finally {
            parser.close();
        }
        FirebaseRemoteConfig.getInstance().setDefaults(defaults);
        if (debug) {
            Log.d(TAG, defaults.size() + " defaults");
        }
    }
}
