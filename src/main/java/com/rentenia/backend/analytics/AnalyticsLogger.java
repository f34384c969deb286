/*
 * Forwards an event id, its string parameters and a timed flag straight to Flurry's event logging.
 */
package com.rentenia.backend.analytics;

import com.flurry.android.FlurryAgent;

import java.util.Map;

public class AnalyticsLogger {

    public static void logEvent(String eventId, Map<String, String> parameters, boolean timed) {
        FlurryAgent.logEvent(eventId, parameters, timed);
    }
}
