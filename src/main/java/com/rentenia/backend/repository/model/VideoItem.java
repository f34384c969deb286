/*
 * Flattens a YouTube API Video into the fields a list needs: id, title, channel title, a thumbnail
 * URL and a duration in milliseconds. The constructor fills them in that order and returns early
 * when a nested part is missing. Any fields after that point keep their defaults of null or 0.
 */
package com.rentenia.backend.repository.model;

import com.google.api.services.youtube.model.Thumbnail;
import com.google.api.services.youtube.model.Video;

import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class VideoItem {
    private String videoId, title, channelTitle, thumbnailUrl;
    private long durationMillis;

    /**
     * Matches ISO 8601 durations made of optional hour, minute and second parts, such as PT4M13S.
     * A value with a day part, such as P1DT2H, does not match and leaves the duration at 0.
     */
    private static final Pattern DURATION_PATTERN = Pattern.compile("^PT(?:([0-9]+)H)?(?:([0-9]+)M)?(?:([0-9]+)S)?$", Pattern.CASE_INSENSITIVE);

    public VideoItem(Video video) {
        setVideoId(video.getId());
        setTitle(video.getSnippet().getTitle());
        setChannelTitle(video.getSnippet().getChannelTitle());
        // Without thumbnails the duration is not parsed either, even when contentDetails are
        // present.
        if (video.getSnippet().getThumbnails() == null) return;

        // Prefers the high-quality thumbnail and falls back to the default one.
        Thumbnail thumbnail = video.getSnippet().getThumbnails().getHigh();
        if (thumbnail == null) {
            thumbnail = video.getSnippet().getThumbnails().getDefault();
        }
        if (thumbnail == null) {
            return;
        }
        setThumbnailUrl(thumbnail.getUrl());

        // contentDetails is present only when the request asked for that part, as fetchVideos
        // does.
        if (video.getContentDetails() == null) {
            return;
        }
        // Example: PT1H2M3S gives 3600 + 120 + 3 = 3723 seconds, stored as 3723000 ms.
        Matcher matcher = DURATION_PATTERN.matcher(video.getContentDetails().getDuration());
        if (matcher.matches()) {
            String hour = matcher.group(1);
            String minute = matcher.group(2);
            String second = matcher.group(3);
            long seconds = 0;
            if (hour != null) {
                seconds += Long.parseLong(hour) * 60 * 60;
            }
            if (minute != null) {
                seconds += Long.parseLong(minute) * 60;
            }
            if (second != null) {
                seconds += Long.parseLong(second);
            }
            setDurationMillis(seconds * 1000);
        }
    }

    public String getVideoId() {
        return videoId;
    }

    public void setDurationMillis(long millis) {
        this.durationMillis= millis;
    }

    public void setVideoId(String videoId) {
        this.videoId = videoId;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public String getChannelTitle() {
        return channelTitle;
    }

    public void setChannelTitle(String channelTitle) {
        this.channelTitle = channelTitle;
    }

    public String getThumbnailUrl() {
        return thumbnailUrl;
    }

    public void setThumbnailUrl(String thumbnailUrl) {
        this.thumbnailUrl = thumbnailUrl;
    }

    public long getDurationMillis() {
        return durationMillis;
    }
}
