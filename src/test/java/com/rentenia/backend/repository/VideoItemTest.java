/*
 * Builds VideoItem objects from YouTube Video models assembled in memory, then checks how an
 * ISO-8601 duration becomes milliseconds and which thumbnail URL is chosen. The helper can leave
 * out the content details, either thumbnail, or the whole thumbnail block, to cover each
 * absent-data branch.
 */
package com.rentenia.backend.repository;

import com.google.api.services.youtube.model.Thumbnail;
import com.google.api.services.youtube.model.ThumbnailDetails;
import com.google.api.services.youtube.model.Video;
import com.google.api.services.youtube.model.VideoContentDetails;
import com.google.api.services.youtube.model.VideoSnippet;
import com.rentenia.backend.repository.model.VideoItem;

import org.junit.Test;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

public class VideoItemTest {
    /**
     * A null duration leaves out the content details. When thumbs is false, the snippet gets no
     * thumbnail block at all, instead of an empty one.
     */
    static VideoItem item(String duration, String high, String dflt, boolean thumbs) {
        ThumbnailDetails t = new ThumbnailDetails();
        if (high != null) t.setHigh(new Thumbnail().setUrl(high));
        if (dflt != null) t.setDefault(new Thumbnail().setUrl(dflt));
        return new VideoItem(new Video().setId("v").setSnippet(new VideoSnippet().setTitle("t").setThumbnails(thumbs ? t : null))
                .setContentDetails(duration == null ? null : new VideoContentDetails().setDuration(duration)));
    }

    @Test public void durations() {
        // 1 h + 2 min + 3 s is 3600 + 120 + 3 = 3723 s, which is 3,723,000 ms.
        assertEquals(3723000, item("PT1H2M3S", "h", null, true).getDurationMillis());
        assertEquals(240000, item("PT4M", "h", null, true).getDurationMillis());
        // A duration with a day part yields 0 rather than a partial or overflowing value.
        assertEquals(0, item("P1DT2H", "h", null, true).getDurationMillis());
        assertEquals(0, item(null, "h", null, true).getDurationMillis());
    }

    @Test public void thumbnailHighElseDefault() {
        assertEquals("h", item("PT1S", "h", "d", true).getThumbnailUrl());
        assertEquals("d", item("PT1S", null, "d", true).getThumbnailUrl());
        VideoItem none = item("PT1S", null, null, true);
        assertNull(none.getThumbnailUrl());
        // Checked on an item whose thumbnail block is empty, to show that a missing thumbnail does
        // not disturb the duration.
        assertEquals(0, none.getDurationMillis());
        // With no thumbnail block at all, the URL is null instead of an exception.
        assertNull(item("PT1S", null, null, false).getThumbnailUrl());
    }
}
