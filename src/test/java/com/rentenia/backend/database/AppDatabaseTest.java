/*
 * Exercises the playlist, playlist-entry and search-history DAOs of the database the application
 * opens at start. Each test body runs on a fresh thread through bg. After every test the database
 * is closed and its static instance cleared, so each test starts with only the Favorites playlist.
 */
package com.rentenia.backend.database;

import com.rentenia.TestEnv;
import com.rentenia.backend.database.room.AppDatabase;
import com.rentenia.backend.database.room.dao.PlaylistDao;
import com.rentenia.backend.database.room.dao.PlaylistItemDao;
import com.rentenia.backend.database.room.dao.RecentDao;
import com.rentenia.backend.database.room.entity.PlaylistEntity;
import com.rentenia.backend.database.room.entity.PlaylistEntry;
import com.rentenia.backend.database.room.entity.SearchHistory;
import com.rentenia.in.R;

import org.junit.After;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Date;
import java.util.List;
import java.util.concurrent.Callable;
import java.util.concurrent.ExecutionException;
import java.util.concurrent.FutureTask;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;

/** The DAOs on the database YplayerApp opens (Room refuses the main thread, so the bodies run on another). */
@RunWith(RobolectricTestRunner.class)
public class AppDatabaseTest {
    @BeforeClass public static void env() { TestEnv.setUp(); }
    @After public void close() { TestEnv.tearDown(); }

    /**
     * Runs the body on a new thread and waits for it to finish; the cause of an ExecutionException
     * is rethrown, so a failed assertion inside appears as itself.
     */
    static void bg(Callable<?> body) throws Throwable {
        FutureTask<?> task = new FutureTask<>(body);
        new Thread(task).start();
        try { task.get(); } catch (ExecutionException e) { throw e.getCause(); }
    }

    static List<String> titles(PlaylistDao dao) {
        List<String> titles = new ArrayList<>();
        for (PlaylistEntity p : dao.getAll()) titles.add(p.getTitle());
        return titles;
    }

    @Test public void favoritesOnceThenPlaylistsByTitle() throws Throwable {
        bg(() -> {
            PlaylistDao dao = AppDatabase.getInstance().getPlaylistDao();
            PlaylistEntity fav = dao.getAll().get(0);
            assertEquals(Arrays.asList("Favorites"), titles(dao));
            assertEquals("android.resource://com.rentenia.in/" + R.drawable.favorites, fav.getThumbnailUrl());
            // Passing 0 as the id still yields a new id, distinct from Zeta's and from the
            // Favorites row.
            long zeta = dao.insert(new PlaylistEntity("Zeta", null)), abc = dao.insert(new PlaylistEntity(0, "Abc", null));
            assertNotEquals(zeta, abc);
            assertNotEquals(fav.getId(), abc);
            // Closing and reopening the database checks three things: the rows persist, Favorites
            // is not added a second time, and getAll sorts by title.
            TestEnv.tearDown();
            AppDatabase.init(RuntimeEnvironment.getApplication());
            assertEquals(Arrays.asList("Abc", "Favorites", "Zeta"), titles(AppDatabase.getInstance().getPlaylistDao()));
            return null;
        });
    }

    @Test public void entriesKeepOrderAndGoWithTheirPlaylist() throws Throwable {
        bg(() -> {
            PlaylistDao lists = AppDatabase.getInstance().getPlaylistDao();
            PlaylistItemDao items = AppDatabase.getInstance().getPlaylistItemDao();
            int mine = (int) lists.insert(new PlaylistEntity("Mine", null)), fav = lists.getAll().get(0).getId();
            items.insert(new PlaylistEntry("a", mine, 0));
            items.insert(new PlaylistEntry("b", mine, 1));
            // Adding a to mine a second time still leaves two entries, and the ids come back as a
            // then b.
            items.insert(new PlaylistEntry("a", mine, 2));
            items.insert(new PlaylistEntry("a", fav, 0));
            assertEquals(Arrays.asList("a", "b"), items.getItemIds(mine));
            assertEquals(2, items.countByPlaylist(mine));
            // Deleting the playlist removes its entries with it, while the same item id in
            // Favorites stays.
            lists.deleteById(mine);
            assertEquals(0, items.countByPlaylist(mine));
            assertEquals(Arrays.asList("a"), items.getItemIds(fav));
            return null;
        });
    }

    @Test public void recentsNewestFirstReplayMovesToFront() throws Throwable {
        bg(() -> {
            RecentDao dao = AppDatabase.getInstance().getRecentDao();
            dao.insertAll(Arrays.asList(new SearchHistory("a", new Date(1000)), new SearchHistory("b", new Date(2000))));
            dao.insert(new SearchHistory("c", new Date(3000)));
            // Inserting a again with a later date replaces the old row, so the count stays at 3
            // and a moves to the front; ids come newest first.
            dao.insert(new SearchHistory("a", new Date(4000)));
            assertEquals(Arrays.asList("a", "c", "b"), dao.getIds());
            assertEquals(3, dao.count());
            dao.deleteByIds(Arrays.asList("c", "b"));
            assertEquals(Arrays.asList("a"), dao.getIds());
            assertEquals(1, dao.count());
            return null;
        });
    }
}
