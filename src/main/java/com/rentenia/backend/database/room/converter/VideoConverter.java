package com.rentenia.backend.database.room.converter;

import com.google.api.client.json.jackson2.JacksonFactory;
import com.google.api.services.youtube.model.Video;

import java.io.IOException;

// Stores a video as its JSON form and reads it back.
public class VideoConverter {
    /**
     * Null stays null. Text that fails to parse with an IOException is logged and returns null, so
     * the caller gets no exception.
     */
    public Video fromJson(String value) {
        if (value == null) {
            return null;
        }
        try {
            return JacksonFactory.getDefaultInstance().fromString(value, Video.class);
        } catch (IOException e) {
            e.printStackTrace();
            return null;
        }
    }

    /**
     * A null video is written as a NULL column.
     */
    public String toJson(Video value) {
        if (value == null) {
            return null;
        }
        // A video built in code has no JSON factory, and without one toString is no JSON.
        value.setFactory(JacksonFactory.getDefaultInstance());
        return value.toString();
    }
}
