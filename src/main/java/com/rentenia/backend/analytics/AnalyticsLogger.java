package com.rentenia.backend.analytics;

import java.util.Map;

public class AnalyticsLogger {

    /**
     * Hands the event straight to the Flurry SDK with its parameters and timed flag.
     */
    public static void logEvent(String eventId, Map<String, String> parameters, boolean timed) {
        com.flurry.android.a_2.a(eventId, parameters, timed);
    }
}
