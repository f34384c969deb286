/*
 * Checks one stored playlist's screen. Rows follow the stored positions, play all starts the first
 * video and queues the rest, dragging saves the new order, and swiping removes a video from this
 * playlist while its copy in Favorites stays. open() fills the database and then navigates to the
 * playlist through the list under tab 1001.
 */
package com.rentenia.frontend.videolist.playlist;

import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.helper.ItemTouchHelper;

import com.rentenia.TestEnv;
import com.rentenia.backend.database.room.AppDatabase;
import com.rentenia.backend.database.room.entity.*;
import com.rentenia.frontend.main.MainActivity;
import com.rentenia.in.R;

import org.junit.*;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.*;

import static com.rentenia.frontend.videolist.VideoListFragmentTest.*;
import static org.junit.Assert.*;

@RunWith(RobolectricTestRunner.class)
public class PlaylistFragmentTest {
    /**
     * The three ids stored in playlist 2 at positions 0, 1 and 2.
     */
    private static final List<String> IDS = Arrays.asList("YFKRfazD6-6", "L-dCi08wOhM", "HreL_aSIE-Y");

    @BeforeClass public static void env() { TestEnv.setUp(); }

    @After public void end() { reset(); }

    /** Playlist 2 "Road" holds the three videos; Favorites (1) holds the first too. Opens Road from the Playlists tab. */
    private static RecyclerView open(MainActivity a) {
        db(() -> {
            AppDatabase.getInstance().getPlaylistDao().insert(new PlaylistEntity("Road", null));
            // Road is the first insert after Favorites, so it gets id 2; i is the stored position.
            for (int i = 0; i < 3; i++) AppDatabase.getInstance().getPlaylistItemDao().insert(new PlaylistEntry(IDS.get(i), 2, i));
            AppDatabase.getInstance().getPlaylistItemDao().insert(new PlaylistEntry(IDS.get(0), 1, 0));
            return null;
        });
        // Ordered by title, row 0 is Favorites and row 1 is Road.
        rows(a, 1001).getChildAt(1).performClick();
        TestEnv.idleUntil(() -> a.getSupportFragmentManager().findFragmentById(R.id.content) instanceof PlaylistFragment);
        return rows(a, null);
    }

    @Test
    public void playlistInDisplayOrderPlaysAll() {
        MainActivity a = main().get();
        assertEquals(Arrays.asList("Nova Lane - Midnight Drive (Official Music Video)", "Paper Lantern Club - Blue Horizon (Official Music Video)",
                "Marlo Vance - Velvet Night (Official Audio)"), titles(open(a)));
        assertEquals("Road", a.getTitle());
        a.findViewById(R.id.playAllBtn).performClick();
        // Play all sends two intents: START for the first id, then CUE for the other two in row
        // order.
        assertEquals("START YFKRfazD6-6", started());
        assertEquals("CUE [L-dCi08wOhM, HreL_aSIE-Y]", started());
    }

    @Test
    public void dragSavesOrderSwipeRemovesFromThisPlaylistOnly() {
        RecyclerView rv = open(main().get());
        // Calls the callback's onMove directly to move row 0 to row 2, giving the saved order 1,
        // 2, 0.
        touch(rv).onMove(rv, rv.findViewHolderForAdapterPosition(0), rv.findViewHolderForAdapterPosition(2));
        TestEnv.idleUntil(() -> entries(2).equals(Arrays.asList(IDS.get(1), IDS.get(2), IDS.get(0))));
        assertEquals("Nova Lane - Midnight Drive (Official Music Video)", titles(rv).get(2));
        // Row 2 now holds the first id; swiping it leaves ids 1 and 2 in playlist 2, while
        // playlist 1 keeps its copy.
        touch(rv).onSwiped(rv.findViewHolderForAdapterPosition(2), ItemTouchHelper.RIGHT);
        TestEnv.idleUntil(() -> entries(2).equals(IDS.subList(1, 3)));
        assertEquals(IDS.subList(0, 1), entries(1));
    }
}
