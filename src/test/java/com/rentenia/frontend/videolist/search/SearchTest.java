/*
 * Checks searching from the toolbar. A submitted query opens SearchFragment with paged results
 * whose titles match it, tapping a row starts playback, and a second search on the same activity
 * shows new results. ShadowSearchables supplies the searchable info that the SearchView needs to
 * start the search intent.
 */
package com.rentenia.frontend.videolist.search;

import android.support.v7.widget.*;
import android.view.MenuItem;

import com.rentenia.TestEnv;
import com.rentenia.frontend.main.MainActivity;
import com.rentenia.in.R;

import org.junit.*;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;

import static com.rentenia.frontend.videolist.VideoListFragmentTest.*;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
@Config(shadows = ShadowSearchables.class)
public class SearchTest {
    @BeforeClass public static void env() { TestEnv.setUp(); }

    @After public void end() { reset(); }

    @Test
    public void submittedQueryShowsPagedResultsThatPlay() {
        ActivityController<MainActivity> c = main();
        RecyclerView rv = search(c, "official");
        assertEquals("official", c.get().getTitle());
        assertEquals("Nova Lane - Midnight Drive (Official Music Video)", titles(rv).get(0));
        for (String title : titles(rv)) assertTrue(title, title.contains("(Official "));
        rv.scrollToPosition(49);
        // After scrolling to 49 and before the next page arrives, the last visible row is the 50th
        // result.
        assertEquals("Jonas Wilde - Heimweg (Official Music Video)", titles(rv).get(rv.getChildCount() - 1));
        TestEnv.idleUntil(() -> rv.getAdapter().getItemCount() > 50);
        // The second page adds one row to the first 50.
        assertEquals(51, rv.getAdapter().getItemCount());
        rv.scrollToPosition(50);
        assertEquals("Elbufer - Glasklar (Official Audio)", titles(rv).get(rv.getChildCount() - 1));
        rv.scrollToPosition(0);
        lay(rv).getChildAt(0).performClick();
        // Tapping the first row starts playback of its id.
        assertEquals("START YFKRfazD6-6", started());
        // The second search runs on the same activity controller and must replace the first
        // results.
        RecyclerView other = search(c, "acoustic");
        assertEquals("Dana Moreau - Lost in Tokyo (Acoustic)", titles(other).get(0));
        for (String title : titles(other)) assertTrue(title, title.contains("(Acoustic)"));
    }

    /**
     * Waits for the start tab (chosen in the background, it would replace an earlier search), submits the
     * query in the toolbar's SearchView and hands the started search to the singleTop activity.
     */
    private static RecyclerView search(ActivityController<MainActivity> c, String query) {
        TestEnv.idleUntil(() -> c.get().getSupportFragmentManager().findFragmentById(R.id.content) != null);
        MenuItem item = ((Toolbar) c.get().findViewById(R.id.action_bar)).getMenu().findItem(R.id.menu_search);
        item.expandActionView();
        ((SearchView) item.getActionView()).setQuery(query, true);
        // Robolectric only records the started intent, so it is handed back to the activity
        // through newIntent.
        c.newIntent(shadowOf(c.get()).getNextStartedActivity());
        TestEnv.idleUntil(() -> c.get().getSupportFragmentManager().findFragmentById(R.id.content) instanceof SearchFragment);
        return rows(c.get(), null);
    }
}
