/*
 * Wraps a YouTube API Video together with its id and the date it was added; the date is the only
 * field that can change after construction.
 */
package com.rentenia.backend.database.room.entity;

import com.google.api.services.youtube.model.Video;

import java.util.Date;

public class VideoRecord {

    private final String videoId;

    private final Video video;

    private Date addedDate;

    /**
     * Reads video.getId() and stamps the record with the current time, so video must not
     * be null.
     */
    public VideoRecord(Video video) {
        this.videoId = video.getId();
        this.video = video;
        this.addedDate = new Date();
    }

    /**
     * Takes all three values as given, so videoId need not match video.getId() and video may be
     * null here.
     */
    public VideoRecord(String videoId, Video video, Date addedDate) {
        this.videoId = videoId;
        this.video = video;
        this.addedDate = addedDate;
    }

    public String getVideoId() {
        return videoId;
    }

    public void setAddedDate(Date addedDate) {
        this.addedDate = addedDate;
    }

    public Video getVideo() {
        return video;
    }

    public Date getAddedDate() {
        return addedDate;
    }

}
