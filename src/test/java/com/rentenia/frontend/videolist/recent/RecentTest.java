/*
 * Checks the recent history screen. 52 entries are stored with rising timestamps; the screen lists
 * the newest first, only 50 are kept, play all starts the top row and queues the others, and a
 * swipe deletes one entry.
 */
package com.rentenia.frontend.videolist.recent;

import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.helper.ItemTouchHelper;

import com.rentenia.TestEnv;
import com.rentenia.backend.database.room.AppDatabase;
import com.rentenia.backend.database.room.entity.SearchHistory;
import com.rentenia.frontend.main.MainActivity;
import com.rentenia.in.R;

import org.junit.*;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.*;

import static com.rentenia.frontend.videolist.VideoListFragmentTest.*;
import static org.junit.Assert.*;

@RunWith(RobolectricTestRunner.class)
public class RecentTest {
    private static final List<String> TITLES = Arrays.asList("Marlo Vance - Velvet Night (Official Audio)",
            "Paper Lantern Club - Blue Horizon (Official Music Video)", "Nova Lane - Midnight Drive (Official Music Video)");

    @BeforeClass public static void env() { TestEnv.setUp(); }

    @After public void end() { reset(); }

    /** 49 older ids, then three stand-in videos played in turn: 52 in all. */
    private static MainActivity played() {
        db(() -> {
            // Entry i is stamped i seconds, so the last three ids are the newest, with i = 51 the
            // newest of all.
            for (int i = 0; i < 52; i++) AppDatabase.getInstance().getRecentDao().insert(new SearchHistory(
                    i < 49 ? "old" + i : Arrays.asList("YFKRfazD6-6", "L-dCi08wOhM", "HreL_aSIE-Y").get(i - 49), new Date(i * 1000L)));
            return null;
        });
        return main().get();
    }

    private static List<String> ids() {
        return db(() -> AppDatabase.getInstance().getRecentDao().getIds());
    }

    @Test
    public void historyNewestFirstKeepsFifty() {
        // The rows are the last three ids in reverse insert order, the newest first.
        assertEquals(TITLES, titles(rows(played(), null)));
        // Of the 52 inserted, 50 remain once the screen has loaded: old0 and old1, the two oldest,
        // are gone, and old2 stays.
        assertEquals(50, ids().size());
        assertFalse(ids().contains("old1"));
        assertTrue(ids().contains("old2"));
    }

    @Test
    public void swipeDeletesOnePlayAllStartsFirstQueuesRest() {
        MainActivity a = played();
        RecyclerView rv = rows(a, null);
        a.findViewById(R.id.playAllBtn).performClick();
        // The top row, the newest id, is started and the other two are cued in display order.
        assertEquals("START HreL_aSIE-Y", started());
        assertEquals("CUE [L-dCi08wOhM, YFKRfazD6-6]", started());
        // Swiping row 0 deletes the newest entry, so 49 remain and the list shows the other two
        // titles.
        touch(rv).onSwiped(rv.findViewHolderForAdapterPosition(0), ItemTouchHelper.LEFT);
        TestEnv.idleUntil(() -> ids().size() == 49);
        assertFalse(ids().contains("HreL_aSIE-Y"));
        assertEquals(TITLES.subList(1, 3), titles(rv));
    }
}
