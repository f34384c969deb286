/*
 * Checks the playlist list shown after selecting tab 2000 and the PlaylistItem wrapper behind each
 * row. The first test opens a playlist and pages its items: 50 rows at first, 55 once row 49 is
 * laid out. The second test checks that an empty localized title falls back to the plain title and
 * that a high thumbnail is preferred over the default one.
 */
package com.rentenia.frontend.playlist;

import android.support.v7.widget.RecyclerView;

import com.google.api.services.youtube.model.*;
import com.rentenia.TestEnv;
import com.rentenia.frontend.main.MainActivity;
import com.rentenia.frontend.playlists.PlaylistItem;
import com.rentenia.frontend.videolist.playlistitems.PlaylistItemsFragment;
import com.rentenia.in.R;

import org.junit.*;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.Arrays;

import static com.rentenia.frontend.videolist.VideoListFragmentTest.*;
import static org.junit.Assert.*;

@RunWith(RobolectricTestRunner.class)
public class PlaylistListFragmentTest {
    @BeforeClass public static void env() { TestEnv.setUp(); }

    /**
     * reset() tears down TestEnv and clears the PlayerService running flag, so no state reaches
     * the next test.
     */
    @After public void end() { reset(); }

    @Test
    public void indiaTabOpensPlaylistItemsPaged() {
        MainActivity a = main().get();
        RecyclerView rv = rows(a, 2000);
        assertEquals("India", a.getTitle());
        assertEquals(Arrays.asList("Top Hits 2018", "Live & Acoustic", "Chill Evening"), titles(rv));
        rv.getChildAt(0).performClick();
        // The click swaps the content fragment asynchronously, so the test waits for
        // PlaylistItemsFragment before reading any rows.
        TestEnv.idleUntil(() -> a.getSupportFragmentManager().findFragmentById(R.id.content) instanceof PlaylistItemsFragment);
        // With a null tab the current screen stays; rows finds the RecyclerView inside the new
        // fragment.
        RecyclerView items = rows(a, null);
        assertEquals("Top Hits 2018", a.getTitle());
        assertEquals("Nova Lane - Midnight Drive (Official Music Video)", titles(items).get(0));
        items.scrollToPosition(49);
        // Scrolling only records the position, and the layout binds the rows near 49; the test
        // then waits for the adapter to grow past 50.
        lay(items);
        TestEnv.idleUntil(() -> items.getAdapter().getItemCount() > 50);
        // 55 means the second page added 5 rows to the first 50.
        assertEquals(55, items.getAdapter().getItemCount());
        items.scrollToPosition(items.getAdapter().getItemCount() - 1);
        assertTrue(titles(items).contains("Marlo Vance - Letters to You (Official Audio)"));
    }

    @Test
    public void localizedTitleElseTitleHighThumbnailElseDefault() {
        // The localized title is set and only a default thumbnail is given, so "Treffer" and
        // "small" are expected.
        PlaylistSnippet snippet = new PlaylistSnippet().setTitle("Hits").setLocalized(new PlaylistLocalization().setTitle("Treffer"))
                .setThumbnails(new ThumbnailDetails().setDefault(new Thumbnail().setUrl("small")));
        PlaylistItem item = new PlaylistItem(new Playlist().setSnippet(snippet));
        assertEquals("Treffer", item.getTitle());
        assertEquals("small", item.getThumbnailUrl());
        // The same snippet is changed and a new PlaylistItem is built from it: an empty localized
        // title gives "Hits", and the added high thumbnail "big" wins over "small".
        snippet.getLocalized().setTitle("");
        snippet.getThumbnails().setHigh(new Thumbnail().setUrl("big"));
        item = new PlaylistItem(new Playlist().setSnippet(snippet));
        assertEquals("Hits", item.getTitle());
        assertEquals("big", item.getThumbnailUrl());
    }
}
