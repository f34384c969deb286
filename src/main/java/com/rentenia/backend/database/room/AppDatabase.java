/*
 * Holds one process-wide Room database, stored in the file YPlayer.db, and exposes its four DAOs.
 * init must run before getInstance, which returns null until then. When the file is first created,
 * a callback seeds the playlists table with a default favorites row.
 */
package com.rentenia.backend.database.room;

import android.arch.persistence.db.SupportSQLiteDatabase;
import android.arch.persistence.room.Room;
import android.arch.persistence.room.RoomDatabase;
import android.content.ContentValues;
import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.net.Uri;

import com.rentenia.backend.database.room.dao.PlaylistDao;
import com.rentenia.backend.database.room.dao.PlaylistItemDao;
import com.rentenia.backend.database.room.dao.RecentDao;
import com.rentenia.backend.database.room.dao.VideoDao;
import com.rentenia.in.R;

public abstract class AppDatabase extends RoomDatabase {
    /**
     * volatile so that a thread seeing a non-null reference outside the lock also sees the fully
     * built database.
     */
    private static volatile AppDatabase instance;

    public static void init(Context context) {
        if (instance == null) {
            //DCL
            synchronized (AppDatabase.class) {
                if (instance == null) {
                    // Once this is set, later init calls return without building anything,
                    // whatever context they pass.
                    instance = Room.databaseBuilder(context.getApplicationContext(),
                            AppDatabase.class, "YPlayer.db")
                            .addCallback(new RoomDatabase.Callback() {
                                // Room calls onCreate only when it creates the database file, not
                                // on every open, so the seed row is written once per database
                                // file.
                                @Override
                                public void onCreate(SupportSQLiteDatabase db) {
                                    super.onCreate(db);
                                    //generate default playlist(favorites)
                                    Uri defaultAlbumArtUri = Uri.parse("android.resource://" + context.getPackageName()
                                    + "/" + R.drawable.favorites);
                                    // The thumbnail is an android.resource URI to the bundled
                                    // favorites drawable, stored as a string. The title is read
                                    // from label_favorite in the locale active at creation time.
                                    ContentValues values = new ContentValues();
                                    values.put("title", context.getResources().getString(R.string.label_favorite));
                                    values.put("thumbnail_url", defaultAlbumArtUri.toString());
                                    // CONFLICT_IGNORE skips this insert instead of failing if it
                                    // breaks a table constraint.
                                    db.insert("playlists", SQLiteDatabase.CONFLICT_IGNORE, values);
                                }

                                @Override
                                public void onOpen(SupportSQLiteDatabase db) {
                                    super.onOpen(db);
                                }
                            })
                            .build();
                }
            }
        }
    }

    public static AppDatabase getInstance() {
        return instance;
    }

    public abstract VideoDao getVideoDao();
    public abstract RecentDao getRecentDao();
    public abstract PlaylistDao getPlaylistDao();
    public abstract PlaylistItemDao getPlaylistItemDao();

}
