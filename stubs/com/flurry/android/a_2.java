// Stand-in for the Flurry Analytics SDK's shrunk event call com.flurry.android.a_2.a
// (FlurryAgent.logEvent): writes the event to android.util.Log and sends nothing.
package com.flurry.android;

import android.util.Log;

import java.util.Map;

public final class a_2 {

    private a_2() {
    }

    public static void a(String eventId, Map<String, String> parameters, boolean timed) {
        Log.i(FlurryAgent.TAG, "event " + eventId + " " + parameters + (timed ? " (timed)" : ""));
    }
}
