/*
 * Checks that VideoRepository.loadVideos serves an id from the Room cache and fetches the rest
 * over the YouTube API. It also checks that the result comes back in the order asked and that
 * every video ends up stored. The expected ids and titles come from the bundled data.json. One id
 * is pre-inserted with a different title, so the test can tell a cached hit from a fetched video.
 */
package com.rentenia.backend.repository;

import com.google.api.client.json.GenericJson;
import com.google.api.client.json.jackson2.JacksonFactory;
import com.google.api.services.youtube.model.Video;
import com.google.api.services.youtube.model.VideoSnippet;
import com.rentenia.TestEnv;
import com.rentenia.backend.database.room.AppDatabase;
import com.rentenia.backend.database.room.dao.VideoDao;
import com.rentenia.backend.database.room.entity.VideoRecord;
import com.rentenia.backend.repository.model.VideoItem;

import org.junit.After;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import io.reactivex.Single;
import io.reactivex.schedulers.Schedulers;
import youtube.YouTubeStandIn;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

@RunWith(RobolectricTestRunner.class)
public class VideoRepositoryTest {
    @BeforeClass public static void env() { TestEnv.setUp(); }
    @After public void close() { TestEnv.tearDown(); }

    /** One cached id and the other videos of the stand-in (two pages of videos.list), asked in reverse data order. */
    @Test public void cachedFirstRestFetchedStoredInIdOrder() throws Exception {
        List<String> ids = new ArrayList<>();
        // Reads the same data.json resource that the fetched videos come from, so the expected
        // titles match what the API returns.
        GenericJson data = JacksonFactory.getDefaultInstance().fromInputStream(
                YouTubeStandIn.class.getResourceAsStream("data.json"), StandardCharsets.UTF_8, GenericJson.class);
        Map<String, String> titles = new HashMap<>();
        // Collects the ids in data order and maps each id to its title.
        for (Object v : (List<?>) data.get("videos")) {
            ids.add((String) ((Map<?, ?>) v).get("id"));
            titles.put(ids.get(ids.size() - 1), (String) ((Map<?, ?>) v).get("title"));
        }
        // Reversing the list makes the requested order differ from the data order, so keeping the
        // request order is really tested.
        Collections.reverse(ids);
        // The tenth id of the reversed list is the one that gets cached.
        String cached = ids.get(9);
        // The title "cached" differs from the data title, so the result shows whether this video
        // came from the database or from the network.
        Video video = new Video().setId(cached).setSnippet(new VideoSnippet().setTitle("cached"));
        VideoDao dao = AppDatabase.getInstance().getVideoDao();
        // The insert runs on the io scheduler and the test blocks until it finishes, so the record
        // exists before loadVideos runs.
        Single.fromCallable(() -> {
            dao.insertAll(Collections.singletonList(new VideoRecord(cached,
                    video, new Date(0))));
            return 0;
        }).subscribeOn(Schedulers.io()).blockingGet();

        List<VideoItem> items = VideoRepository.getInstance().loadVideos(new ArrayList<>(ids))
                .subscribeOn(Schedulers.io()).blockingGet();
        List<String> got = new ArrayList<>();
        // For the cached id, the expected title is the database one, which shows that it was not
        // fetched again.
        titles.put(cached, "cached");
        for (VideoItem item : items) {
            got.add(item.getVideoId());
            assertEquals(titles.get(item.getVideoId()), item.getTitle());
        }
        // Items must follow the requested order, not the data order or the cache-first order.
        assertEquals(ids, got);

        Map<String, VideoRecord> stored = new HashMap<>();
        for (VideoRecord r : Single.fromCallable(() -> dao.getByIds(ids)).subscribeOn(Schedulers.io()).blockingGet())
            stored.put(r.getVideoId(), r);
        // Every requested id, fetched or cached, now has a stored record.
        assertEquals(ids.size(), stored.size());
        assertEquals("cached", stored.get(cached).getVideo().getSnippet().getTitle());
        // The cached record keeps its title but gets a date later than the epoch, so loading
        // updated it.
        assertTrue(stored.get(cached).getAddedDate().getTime() > 0);
        // The first fetched item was stored with the same title it was returned with.
        assertEquals(items.get(0).getTitle(), stored.get(ids.get(0)).getVideo().getSnippet().getTitle());
    }
}
