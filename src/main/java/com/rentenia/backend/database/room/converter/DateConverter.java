package com.rentenia.backend.database.room.converter;

import java.util.Date;

// Stores a date as its epoch milliseconds and reads it back.
public class DateConverter {
    /**
     * A null date is written as a NULL column.
     */
    public static Long toTimestamp(Date date) {
        return date == null ? null : date.getTime();
    }

    /**
     * Null stays null.
     */
    public static Date fromTimestamp(Long value) {
        return value == null ? null : new Date(value);
    }
}
