package com.rentenia.backend.database.room.entity;

import java.util.Date;

public class SearchHistory {

    private final String videoId;

    private Date date;

    /**
     * Stamps the video id with the time this object is created.
     */
    public SearchHistory(String videoId) {
        this.videoId = videoId;
        this.date = new Date();
    }

    public SearchHistory(String videoId, Date date) {
        this.videoId = videoId;
        this.date = date;
    }

    public String getVideoId() {
        return videoId;
    }

    public Date getDate() {
        return date;
    }
}
