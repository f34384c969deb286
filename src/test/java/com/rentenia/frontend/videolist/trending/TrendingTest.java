/*
 * Checks the start tab titled Trending. It pages from 50 to 56 rows, stores the loaded videos in
 * Room and starts a tapped video, and picks its region from the SIM country, or from the locale
 * when there is no SIM country.
 */
package com.rentenia.frontend.videolist.trending;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.telephony.TelephonyManager;

import com.rentenia.TestEnv;
import com.rentenia.backend.database.room.AppDatabase;
import com.rentenia.frontend.dialog.LoadingDialog;
import com.rentenia.frontend.main.MainActivity;

import org.junit.*;
import org.junit.runner.RunWith;
import org.robolectric.*;
import org.robolectric.annotation.Config;

import java.util.Arrays;

import static com.rentenia.frontend.videolist.VideoListFragmentTest.*;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class TrendingTest {
    @BeforeClass public static void env() { TestEnv.setUp(); }

    @After public void end() { reset(); }

    @Test
    public void trendingPagesStoresAndPlays() {
        MainActivity a = main().get();
        new LoadingDialog(a).dismiss(); // setLoading(false) before any load showed the dialog
        RecyclerView rv = rows(a, null);
        assertEquals("Trending", a.getTitle());
        assertEquals(Arrays.asList("Echo Harbor - Long Way Home (Official Music Video)", "Silver Atlas - Runaway Train (Lyric Video)"), titles(rv).subList(0, 2));
        rv.scrollToPosition(49);
        lay(rv);
        TestEnv.idleUntil(() -> rv.getAdapter().getItemCount() > 50);
        // The second page adds 6 rows to the first 50.
        assertEquals(56, rv.getAdapter().getItemCount());
        rv.scrollToPosition(rv.getAdapter().getItemCount() - 1);
        assertTrue(titles(rv).contains("Kato Reyes - Summer Static (Live Session)"));
        rv.scrollToPosition(0);
        // Both ids from the first page are found in the video table, so the loaded videos were
        // stored.
        assertEquals(2, db(() -> AppDatabase.getInstance().getVideoDao().getByIds(Arrays.asList("U-jH97fHz58", "WSELnbSzgZO"))).size());
        lay(rv).getChildAt(0).performClick();
        assertEquals("START U-jH97fHz58", started());
    }

    @Test
    public void regionFromSimCountry() {
        // The SIM country is set before launch, and the expected list differs from the one the
        // default test shows.
        shadowOf((TelephonyManager) RuntimeEnvironment.getApplication().getSystemService(Context.TELEPHONY_SERVICE)).setSimCountryIso("gb");
        assertEquals(Arrays.asList("Echo Harbor - Thunder Valley (Official Music Video)", "Kato Reyes - Electric Love (Live Session)",
                "Juniper Sky - Slow Burn (Official Audio)"), titles(rows(main().get(), null)));
    }

    @Test
    @Config(qualifiers = "de-rDE")
    public void regionFromLocaleWithoutSim() {
        assertEquals("Mira Stein - Leuchtturm (Official Audio)", titles(rows(main().get(), null)).get(0));
    }
}
