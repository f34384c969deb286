/*
 * Formats an epoch-millisecond timestamp with the given SimpleDateFormat pattern, in the default
 * locale and time zone.
 */
package com.rentenia.util;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

public class DateFormatter {

    public static String formatDate(long timestamp, String format) {
        SimpleDateFormat formatter = new SimpleDateFormat(format, Locale.getDefault());
        return formatter.format(new Date(timestamp));
    }
}
