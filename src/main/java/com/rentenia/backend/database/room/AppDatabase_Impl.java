/*
 * Builds and opens the app's SQLite database through Room. createOpenHelper wires a RoomOpenHelper
 * delegate that creates, drops, opens and validates six tables, then hands it to the configured
 * SQLite open helper factory. On each open the delegate turns on foreign keys, starts the
 * invalidation tracker and runs the registered callbacks. clearAllTables empties the same six
 * tables in one transaction and then compacts the file. The four DAO getters each build their DAO
 * lazily on first use and share it after that. The tracker watches the same table list the schema
 * creates, so the lists must change together.
 */
package com.rentenia.backend.database.room;

import android.arch.persistence.db.SupportSQLiteDatabase;
import android.arch.persistence.db.SupportSQLiteOpenHelper;
import android.arch.persistence.room.DatabaseConfiguration;
import android.arch.persistence.room.InvalidationTracker;
import android.arch.persistence.room.RoomOpenHelper;
import android.arch.persistence.room.util.TableInfo;

import com.rentenia.backend.database.room.dao.PlaylistDao;
import com.rentenia.backend.database.room.dao.PlaylistDaoImpl;
import com.rentenia.backend.database.room.dao.PlaylistItemDao;
import com.rentenia.backend.database.room.dao.PlaylistItemDaoImpl;
import com.rentenia.backend.database.room.dao.RecentDao;
import com.rentenia.backend.database.room.dao.RecentDaoImpl;
import com.rentenia.backend.database.room.dao.VideoDao;
import com.rentenia.backend.database.room.dao.VideoDaoImpl;

import java.util.Arrays;
import java.util.HashMap;
import java.util.HashSet;

/**
 * Concrete AppDatabase that supplies the schema, the open helper, table clearing, the invalidation
 * tracker and the DAO instances, each DAO being constructed with this database object.
 */
public class AppDatabase_Impl extends AppDatabase {
  /**
   * Each of the four fields caches one DAO and is volatile so the double-checked getters below
   * never hand out a half-built instance.
   */
  private volatile VideoDao videoDao;

  private volatile RecentDao recentDao;

  private volatile PlaylistDao playlistDao;

  private volatile PlaylistItemDao playlistItemDao;

  @Override
  protected SupportSQLiteOpenHelper createOpenHelper(DatabaseConfiguration configuration) {
    // Schema version 1 goes to the delegate. The two strings after it are identity hashes that
    // Room checks against the one stored in room_master_table, so a schema change must update them
    // together with the INSERT in createAllTables.
    final RoomOpenHelper openHelper = new RoomOpenHelper(configuration, new RoomOpenHelper.Delegate(1) {
      @Override
      public void dropAllTables(SupportSQLiteDatabase db) {
        // IF EXISTS turns each drop into a no-op for a table that was never created, so a partial
        // schema can still be torn down.
        db.execSQL("DROP TABLE IF EXISTS `youtube_playlist_items`");
        db.execSQL("DROP TABLE IF EXISTS `youtube_videos`");
        db.execSQL("DROP TABLE IF EXISTS `recents`");
        db.execSQL("DROP TABLE IF EXISTS `youtube_search_results`");
        db.execSQL("DROP TABLE IF EXISTS `playlists`");
        db.execSQL("DROP TABLE IF EXISTS `playlist_items`");
      }

      @Override
      public void createAllTables(SupportSQLiteDatabase db) {
        // IF NOT EXISTS keeps creation repeatable. The three cache-style tables use a TEXT id as
        // primary key, with nullable data text and date integer columns.
        db.execSQL("CREATE TABLE IF NOT EXISTS `youtube_playlist_items` (`id` TEXT NOT NULL, `data` TEXT, `date` INTEGER, PRIMARY KEY(`id`))");
        db.execSQL("CREATE TABLE IF NOT EXISTS `youtube_videos` (`id` TEXT NOT NULL, `data` TEXT, `date` INTEGER, PRIMARY KEY(`id`))");
        db.execSQL("CREATE TABLE IF NOT EXISTS `recents` (`id` TEXT NOT NULL, `date` INTEGER, PRIMARY KEY(`id`))");
        db.execSQL("CREATE TABLE IF NOT EXISTS `youtube_search_results` (`id` TEXT NOT NULL, `data` TEXT, `date` INTEGER, PRIMARY KEY(`id`))");
        // AUTOINCREMENT makes SQLite never reuse a playlist id, even after the row with the
        // highest id is deleted.
        db.execSQL("CREATE TABLE IF NOT EXISTS `playlists` (`id` INTEGER PRIMARY KEY AUTOINCREMENT NOT NULL, `title` TEXT, `thumbnail_url` TEXT)");
        // The composite key lets an item appear once per playlist but in several playlists. ON
        // DELETE CASCADE removes a playlist's items with it, but only because onOpen enables
        // foreign keys.
        db.execSQL("CREATE TABLE IF NOT EXISTS `playlist_items` (`playlist_item_id` TEXT NOT NULL, `playlist_id` INTEGER NOT NULL, `display_order` INTEGER NOT NULL, PRIMARY KEY(`playlist_item_id`, `playlist_id`), FOREIGN KEY(`playlist_id`) REFERENCES `playlists`(`id`) ON UPDATE NO ACTION ON DELETE CASCADE )");
        // This is Room's bookkeeping table. Row 42 holds the identity hash, and INSERT OR REPLACE
        // overwrites that row instead of adding a second one.
        db.execSQL("CREATE TABLE IF NOT EXISTS room_master_table (id INTEGER PRIMARY KEY,identity_hash TEXT)");
        // The stored hash must equal the first string passed to RoomOpenHelper below, or later
        // opens treat the schema as changed.
        db.execSQL("INSERT OR REPLACE INTO room_master_table (id,identity_hash) VALUES(42, \"8637252a31d6a6c7c10f5faa1fdd47f8\")");
      }

      @Override
      public void onOpen(SupportSQLiteDatabase db) {
        // Records the handle in the inherited mDatabase field before the tracker and callbacks
        // run.
        mDatabase = db;
        db.execSQL("PRAGMA foreign_keys = ON");
        // Sets up the invalidation tracker on this connection so later writes to the six tables
        // can be reported to observers.
        AppDatabase_Impl.this.internalInitInvalidationTracker(db);
        if (mCallbacks != null) {
          // The size is read once and callbacks run in registration order; a null list simply
          // skips them.
          for (int i = 0, size = mCallbacks.size(); i < size; i++) {
            mCallbacks.get(i).onOpen(db);
          }
        }
      }

      @Override
      protected void onCreate(SupportSQLiteDatabase db) {
        // Runs only when the database file was freshly created, after createAllTables.
        if (mCallbacks != null) {
          for (int i = 0, size = mCallbacks.size(); i < size; i++) {
            mCallbacks.get(i).onCreate(db);
          }
        }
      }

      @Override
      protected void validateMigration(SupportSQLiteDatabase db) {
        // After a migration, each expected table shape is built and compared with what
        // TableInfo.read finds in the file. The first mismatch throws with both shapes in the
        // message, so tables after it are not checked.
        final HashMap<String, TableInfo.Column> _columnsYouTubePlaylistItemEntity = new HashMap<String, TableInfo.Column>(3);
        // The boolean marks NOT NULL, and the last argument is the column's 1-based position in
        // the primary key, with 0 meaning it is not part of the key.
        _columnsYouTubePlaylistItemEntity.put("id", new TableInfo.Column("id", "TEXT", true, 1));
        _columnsYouTubePlaylistItemEntity.put("data", new TableInfo.Column("data", "TEXT", false, 0));
        _columnsYouTubePlaylistItemEntity.put("date", new TableInfo.Column("date", "INTEGER", false, 0));
        final HashSet<TableInfo.ForeignKey> _foreignKeysYouTubePlaylistItemEntity = new HashSet<TableInfo.ForeignKey>(0);
        final HashSet<TableInfo.Index> _indicesYouTubePlaylistItemEntity = new HashSet<TableInfo.Index>(0);
        final TableInfo _infoYouTubePlaylistItemEntity = new TableInfo("youtube_playlist_items", _columnsYouTubePlaylistItemEntity, _foreignKeysYouTubePlaylistItemEntity, _indicesYouTubePlaylistItemEntity);
        final TableInfo _existingYouTubePlaylistItemEntity = TableInfo.read(db, "youtube_playlist_items");
        if (! _infoYouTubePlaylistItemEntity.equals(_existingYouTubePlaylistItemEntity)) {
          throw new IllegalStateException("Migration didn't properly handle youtube_playlist_items(com.rentenia.backend.database.room.entity.YouTubePlaylistItemEntity).\n"
                  + " Expected:\n" + _infoYouTubePlaylistItemEntity + "\n"
                  + " Found:\n" + _existingYouTubePlaylistItemEntity);
        }
        final HashMap<String, TableInfo.Column> _columnsYouTubeVideoEntity = new HashMap<String, TableInfo.Column>(3);
        _columnsYouTubeVideoEntity.put("id", new TableInfo.Column("id", "TEXT", true, 1));
        _columnsYouTubeVideoEntity.put("data", new TableInfo.Column("data", "TEXT", false, 0));
        _columnsYouTubeVideoEntity.put("date", new TableInfo.Column("date", "INTEGER", false, 0));
        final HashSet<TableInfo.ForeignKey> _foreignKeysYouTubeVideoEntity = new HashSet<TableInfo.ForeignKey>(0);
        final HashSet<TableInfo.Index> _indicesYouTubeVideoEntity = new HashSet<TableInfo.Index>(0);
        final TableInfo _infoYouTubeVideoEntity = new TableInfo("youtube_videos", _columnsYouTubeVideoEntity, _foreignKeysYouTubeVideoEntity, _indicesYouTubeVideoEntity);
        final TableInfo _existingYouTubeVideoEntity = TableInfo.read(db, "youtube_videos");
        if (! _infoYouTubeVideoEntity.equals(_existingYouTubeVideoEntity)) {
          throw new IllegalStateException("Migration didn't properly handle youtube_videos(com.rentenia.backend.database.room.entity.YouTubeVideoEntity).\n"
                  + " Expected:\n" + _infoYouTubeVideoEntity + "\n"
                  + " Found:\n" + _existingYouTubeVideoEntity);
        }
        final HashMap<String, TableInfo.Column> _columnsRecentEntity = new HashMap<String, TableInfo.Column>(2);
        _columnsRecentEntity.put("id", new TableInfo.Column("id", "TEXT", true, 1));
        _columnsRecentEntity.put("date", new TableInfo.Column("date", "INTEGER", false, 0));
        final HashSet<TableInfo.ForeignKey> _foreignKeysRecentEntity = new HashSet<TableInfo.ForeignKey>(0);
        final HashSet<TableInfo.Index> _indicesRecentEntity = new HashSet<TableInfo.Index>(0);
        final TableInfo _infoRecentEntity = new TableInfo("recents", _columnsRecentEntity, _foreignKeysRecentEntity, _indicesRecentEntity);
        final TableInfo _existingRecentEntity = TableInfo.read(db, "recents");
        if (! _infoRecentEntity.equals(_existingRecentEntity)) {
          throw new IllegalStateException("Migration didn't properly handle recents(com.rentenia.backend.database.room.entity.RecentEntity).\n"
                  + " Expected:\n" + _infoRecentEntity + "\n"
                  + " Found:\n" + _existingRecentEntity);
        }
        final HashMap<String, TableInfo.Column> _columnsYouTubeSearchResultEntity = new HashMap<String, TableInfo.Column>(3);
        _columnsYouTubeSearchResultEntity.put("id", new TableInfo.Column("id", "TEXT", true, 1));
        _columnsYouTubeSearchResultEntity.put("data", new TableInfo.Column("data", "TEXT", false, 0));
        _columnsYouTubeSearchResultEntity.put("date", new TableInfo.Column("date", "INTEGER", false, 0));
        final HashSet<TableInfo.ForeignKey> _foreignKeysYouTubeSearchResultEntity = new HashSet<TableInfo.ForeignKey>(0);
        final HashSet<TableInfo.Index> _indicesYouTubeSearchResultEntity = new HashSet<TableInfo.Index>(0);
        final TableInfo _infoYouTubeSearchResultEntity = new TableInfo("youtube_search_results", _columnsYouTubeSearchResultEntity, _foreignKeysYouTubeSearchResultEntity, _indicesYouTubeSearchResultEntity);
        final TableInfo _existingYouTubeSearchResultEntity = TableInfo.read(db, "youtube_search_results");
        if (! _infoYouTubeSearchResultEntity.equals(_existingYouTubeSearchResultEntity)) {
          throw new IllegalStateException("Migration didn't properly handle youtube_search_results(com.rentenia.backend.database.room.entity.YouTubeSearchResultEntity).\n"
                  + " Expected:\n" + _infoYouTubeSearchResultEntity + "\n"
                  + " Found:\n" + _existingYouTubeSearchResultEntity);
        }
        final HashMap<String, TableInfo.Column> _columnsPlaylistEntity = new HashMap<String, TableInfo.Column>(3);
        // The playlist id must read back as a NOT NULL INTEGER and the sole key column, matching
        // the AUTOINCREMENT declaration.
        _columnsPlaylistEntity.put("id", new TableInfo.Column("id", "INTEGER", true, 1));
        _columnsPlaylistEntity.put("title", new TableInfo.Column("title", "TEXT", false, 0));
        _columnsPlaylistEntity.put("thumbnail_url", new TableInfo.Column("thumbnail_url", "TEXT", false, 0));
        final HashSet<TableInfo.ForeignKey> _foreignKeysPlaylistEntity = new HashSet<TableInfo.ForeignKey>(0);
        final HashSet<TableInfo.Index> _indicesPlaylistEntity = new HashSet<TableInfo.Index>(0);
        final TableInfo _infoPlaylistEntity = new TableInfo("playlists", _columnsPlaylistEntity, _foreignKeysPlaylistEntity, _indicesPlaylistEntity);
        final TableInfo _existingPlaylistEntity = TableInfo.read(db, "playlists");
        if (! _infoPlaylistEntity.equals(_existingPlaylistEntity)) {
          throw new IllegalStateException("Migration didn't properly handle playlists(com.rentenia.backend.database.room.entity.PlaylistEntity).\n"
                  + " Expected:\n" + _infoPlaylistEntity + "\n"
                  + " Found:\n" + _existingPlaylistEntity);
        }
        final HashMap<String, TableInfo.Column> _columnsPlaylistItemEntity = new HashMap<String, TableInfo.Column>(3);
        // playlist_item_id is key column 1 and playlist_id key column 2, matching the PRIMARY KEY
        // order in the CREATE statement.
        _columnsPlaylistItemEntity.put("playlist_item_id", new TableInfo.Column("playlist_item_id", "TEXT", true, 1));
        _columnsPlaylistItemEntity.put("playlist_id", new TableInfo.Column("playlist_id", "INTEGER", true, 2));
        _columnsPlaylistItemEntity.put("display_order", new TableInfo.Column("display_order", "INTEGER", true, 0));
        final HashSet<TableInfo.ForeignKey> _foreignKeysPlaylistItemEntity = new HashSet<TableInfo.ForeignKey>(1);
        // The arguments are the referenced table, the on-delete action, the on-update action, then
        // the local and referenced columns. They must agree with the CASCADE and NO ACTION clauses
        // in createAllTables.
        _foreignKeysPlaylistItemEntity.add(new TableInfo.ForeignKey("playlists", "CASCADE", "NO ACTION", Arrays.asList("playlist_id"), Arrays.asList("id")));
        final HashSet<TableInfo.Index> _indicesPlaylistItemEntity = new HashSet<TableInfo.Index>(0);
        final TableInfo _infoPlaylistItemEntity = new TableInfo("playlist_items", _columnsPlaylistItemEntity, _foreignKeysPlaylistItemEntity, _indicesPlaylistItemEntity);
        final TableInfo _existingPlaylistItemEntity = TableInfo.read(db, "playlist_items");
        if (! _infoPlaylistItemEntity.equals(_existingPlaylistItemEntity)) {
          throw new IllegalStateException("Migration didn't properly handle playlist_items(com.rentenia.backend.database.room.entity.PlaylistItemEntity).\n"
                  + " Expected:\n" + _infoPlaylistItemEntity + "\n"
                  + " Found:\n" + _existingPlaylistItemEntity);
        }
      }
    }, "8637252a31d6a6c7c10f5faa1fdd47f8", "5322719d11332ac0e24b9e1bbbe2c0b9");
    // The RoomOpenHelper is the SQLite callback, so create, upgrade and open events flow through
    // the delegate above. The file name comes from the configuration.
    final SupportSQLiteOpenHelper.Configuration _sqliteConfig = SupportSQLiteOpenHelper.Configuration.builder(configuration.context)
            .name(configuration.name)
            .callback(openHelper)
            .build();
    // The factory from the configuration decides which SQLite implementation backs the helper.
    final SupportSQLiteOpenHelper _helper = configuration.sqliteOpenHelperFactory.create(_sqliteConfig);
    return _helper;
  }

  @Override
  public void clearAllTables() {
    // Refuses to run on the main thread, as Room's check does unless main-thread queries were
    // allowed in the configuration.
    super.assertNotMainThread();
    final SupportSQLiteDatabase _db = super.getOpenHelper().getWritableDatabase();
    try {
      // All six deletes commit together or not at all. On an exception, setTransactionSuccessful
      // is never reached, so endTransaction rolls the deletes back.
      super.beginTransaction();
      _db.execSQL("DELETE FROM `youtube_playlist_items`");
      _db.execSQL("DELETE FROM `youtube_videos`");
      _db.execSQL("DELETE FROM `recents`");
      _db.execSQL("DELETE FROM `youtube_search_results`");
      // playlists is emptied before playlist_items. With foreign keys on, the cascade already
      // removes their items, and the next DELETE clears whatever rows remain.
      _db.execSQL("DELETE FROM `playlists`");
      _db.execSQL("DELETE FROM `playlist_items`");
      super.setTransactionSuccessful();
    } finally {
      super.endTransaction();
      // A full WAL checkpoint moves logged changes into the main file. The cursor is closed at
      // once because only the side effect is wanted.
      _db.query("PRAGMA wal_checkpoint(FULL)").close();
      // SQLite rejects VACUUM inside a transaction, so it is skipped while an outer transaction is
      // still open, as when clearAllTables runs within one.
      if (!_db.inTransaction()) {
        _db.execSQL("VACUUM");
      }
    }
  }

  @Override
  protected InvalidationTracker createInvalidationTracker() {
    // These names must match the tables created above; observers of any of them are notified when
    // that table changes.
    return new InvalidationTracker(this, "youtube_playlist_items", "youtube_videos", "recents", "youtube_search_results", "playlists", "playlist_items");
  }

  /**
   * The fast path returns the cached DAO without locking. Otherwise the null check repeats under
   * this object's monitor, so two threads racing here still share one VideoDaoImpl.
   */
  @Override
  public VideoDao getVideoDao() {
    if (videoDao != null) {
      return videoDao;
    } else {
      synchronized(this) {
        if(videoDao == null) {
          videoDao = new VideoDaoImpl(this);
        }
        return videoDao;
      }
    }
  }

  /**
   * Same double-checked pattern as getVideoDao. All four getters lock on this, so they contend
   * only while a DAO is first built.
   */
  @Override
  public RecentDao getRecentDao() {
    if (recentDao != null) {
      return recentDao;
    } else {
      synchronized(this) {
        if(recentDao == null) {
          recentDao = new RecentDaoImpl(this);
        }
        return recentDao;
      }
    }
  }

  /**
   * Same lazy, once-only construction; every caller gets the one PlaylistDaoImpl bound to this
   * database.
   */
  @Override
  public PlaylistDao getPlaylistDao() {
    if (playlistDao != null) {
      return playlistDao;
    } else {
      synchronized(this) {
        if(playlistDao == null) {
          playlistDao = new PlaylistDaoImpl(this);
        }
        return playlistDao;
      }
    }
  }

  /**
   * Same lazy, once-only construction; every caller gets the one PlaylistItemDaoImpl bound to this
   * database.
   */
  @Override
  public PlaylistItemDao getPlaylistItemDao() {
    if (playlistItemDao != null) {
      return playlistItemDao;
    } else {
      synchronized(this) {
        if(playlistItemDao == null) {
          playlistItemDao = new PlaylistItemDaoImpl(this);
        }
        return playlistItemDao;
      }
    }
  }
}
