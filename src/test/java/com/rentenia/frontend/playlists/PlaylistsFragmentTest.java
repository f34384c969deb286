/*
 * Checks the stored playlists list shown after selecting tab 1001. Rows are ordered by title, a
 * tap opens PlaylistFragment, and a long press offers rename and remove dialogs; each result is
 * checked in the list and in Room. Room work runs through db(), off the main thread. "Favorites"
 * shows up without being inserted here, so it already exists in the database.
 */
package com.rentenia.frontend.playlists;

import android.support.v7.app.AlertDialog;
import android.support.v7.widget.RecyclerView;
import android.widget.EditText;

import com.rentenia.TestEnv;
import com.rentenia.backend.database.room.AppDatabase;
import com.rentenia.backend.database.room.entity.PlaylistEntity;
import com.rentenia.frontend.main.MainActivity;
import com.rentenia.frontend.videolist.playlist.PlaylistFragment;
import com.rentenia.in.R;

import org.junit.*;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.*;

import static android.content.DialogInterface.BUTTON_POSITIVE;
import static com.rentenia.frontend.videolist.VideoListFragmentTest.*;
import static org.junit.Assert.*;

@RunWith(RobolectricTestRunner.class)
public class PlaylistsFragmentTest {
    @BeforeClass public static void env() { TestEnv.setUp(); }

    @After public void end() { reset(); }

    /**
     * Inserts Road and then Chill before the tab is selected, so the list loads them; returns the
     * laid-out rows.
     */
    private static RecyclerView stored(MainActivity a) {
        db(() -> {
            AppDatabase.getInstance().getPlaylistDao().insert(new PlaylistEntity("Road", null));
            // The insert result is returned only because db takes a Callable; the value is not
            // used.
            return AppDatabase.getInstance().getPlaylistDao().insert(new PlaylistEntity("Chill", null));
        });
        return rows(a, 1001);
    }

    private static List<String> titlesStored() {
        List<String> titles = new ArrayList<>();
        // Titles are collected in the order getAll returns them.
        for (PlaylistEntity p : db(() -> AppDatabase.getInstance().getPlaylistDao().getAll())) titles.add(p.getTitle());
        return titles;
    }

    @Test
    public void playlistsByTitleTapOpens() {
        MainActivity a = main().get();
        RecyclerView rv = stored(a);
        // Chill, Favorites, Road: ordered by title, with the existing Favorites between the two
        // inserted playlists.
        assertEquals(Arrays.asList("Chill", "Favorites", "Road"), titles(rv));
        rv.getChildAt(0).performClick();
        TestEnv.idleUntil(() -> a.getSupportFragmentManager().findFragmentById(R.id.content) instanceof PlaylistFragment);
        assertEquals("Chill", a.getTitle());
    }

    @Test
    public void longPressRenamesAndRemoves() {
        RecyclerView rv = stored(main().get());
        // Row 0 is Chill, and item 0 of its options dialog opens the rename dialog.
        rv.getChildAt(0).performLongClick();
        AlertDialog options = dialog(null);
        options.getListView().performItemClick(null, 0, 0);
        // Passing the options dialog makes dialog() wait for a newer one; otherwise it would
        // return the options dialog again.
        AlertDialog rename = dialog(options);
        find(rename.getWindow().getDecorView(), EditText.class, null).setText("Zed");
        rename.getButton(BUTTON_POSITIVE).performClick();
        // The rename is saved in the background, so the test waits until the first row reads Zed;
        // that row keeps its position.
        TestEnv.idleUntil(() -> titles(rv).get(0).equals("Zed"));
        assertEquals(Arrays.asList("Favorites", "Road", "Zed"), titlesStored());
        // Row 1 is now Favorites; option 1 leads to a confirmation dialog whose positive button
        // removes it.
        rv.getChildAt(1).performLongClick();
        AlertDialog again = dialog(rename);
        again.getListView().performItemClick(null, 1, 0);
        dialog(again).getButton(BUTTON_POSITIVE).performClick();
        // After the removal the list reads Zed, Road, keeping the order it had on screen.
        TestEnv.idleUntil(() -> titles(rv).equals(Arrays.asList("Zed", "Road")));
        assertEquals(Arrays.asList("Road", "Zed"), titlesStored());
    }
}
