/*
 * Implements the playlist operations on the playlists table through the Room database passed to
 * the constructor. The constructor builds three reusable statement objects, one each for insert,
 * update and delete. The write methods run these statements inside a begin/successful/end
 * transaction. getAll runs a pooled query and maps each cursor row to a PlaylistEntity. Each
 * cursor, pooled query and shared statement is released in a finally block, so an exception still
 * closes or returns it.
 */
package com.rentenia.backend.database.room.dao;

import android.arch.persistence.db.SupportSQLiteStatement;
import android.arch.persistence.room.EntityDeletionOrUpdateAdapter;
import android.arch.persistence.room.EntityInsertionAdapter;
import android.arch.persistence.room.RoomDatabase;
import android.arch.persistence.room.RoomSQLiteQuery;
import android.arch.persistence.room.SharedSQLiteStatement;
import android.database.Cursor;

import com.rentenia.backend.database.room.entity.PlaylistEntity;

import java.util.ArrayList;
import java.util.List;

@SuppressWarnings("unchecked")
public class PlaylistDaoImpl implements PlaylistDao {
    private final RoomDatabase __db;
    private final EntityInsertionAdapter __insertionAdapterOfPlaylistEntity;
    private final EntityDeletionOrUpdateAdapter __updateAdapterOfPlaylistEntity;
    private final SharedSQLiteStatement __preparedStmtOfDeleteById;
    public PlaylistDaoImpl(RoomDatabase __db) {
        this.__db = __db;
        // Insert adapter: nullif turns an id of 0 into NULL, so 0 marks a playlist with no id yet
        // and the value 0 is never written as an id. A row that clashes with an existing one
        // replaces it.
        this.__insertionAdapterOfPlaylistEntity = new EntityInsertionAdapter<PlaylistEntity>(__db) {
            @Override
            public String createQuery() {
                return "INSERT OR REPLACE INTO `playlists`(`id`,`title`,`thumbnail_url`) VALUES (nullif(?, 0),?,?)";
            }

            @Override
            public void bind(SupportSQLiteStatement stmt, PlaylistEntity value) {
                stmt.bindLong(1, value.getId());
                // A null title or thumbnail is bound as SQL NULL instead of being passed to
                // bindString.
                if (value.getTitle() == null) {
                    stmt.bindNull(2);
                } else {
                    stmt.bindString(2, value.getTitle());
                }
                if (value.getThumbnailUrl() == null) {
                    stmt.bindNull(3);
                } else {
                    stmt.bindString(3, value.getThumbnailUrl());
                }
            }
        };
        // Update adapter: the id is bound twice, once as the new value and once as the WHERE
        // match, so an update never moves a row to another id. An entity whose id matches no row
        // changes nothing and raises no error.
        this.__updateAdapterOfPlaylistEntity = new EntityDeletionOrUpdateAdapter<PlaylistEntity>(__db) {
            @Override
            public String createQuery() {
                return "UPDATE OR ABORT `playlists` SET `id` = ?,`title` = ?,`thumbnail_url` = ? WHERE `id` = ?";
            }

            @Override
            public void bind(SupportSQLiteStatement stmt, PlaylistEntity value) {
                stmt.bindLong(1, value.getId());
                if (value.getTitle() == null) {
                    stmt.bindNull(2);
                } else {
                    stmt.bindString(2, value.getTitle());
                }
                if (value.getThumbnailUrl() == null) {
                    stmt.bindNull(3);
                } else {
                    stmt.bindString(3, value.getThumbnailUrl());
                }
                stmt.bindLong(4, value.getId());
            }
        };
        // Shared delete statement, compiled once and reused by each deleteById call through
        // acquire and release.
        this.__preparedStmtOfDeleteById = new SharedSQLiteStatement(__db) {
            @Override
            public String createQuery() {
                final String _query = "DELETE FROM playlists WHERE id=?";
                return _query;
            }
        };
    }

    @Override
    public long insert(PlaylistEntity playlistEntity) {
        // setTransactionSuccessful is reached only when the write returns normally; endTransaction
        // runs on every path.
        __db.beginTransaction();
        try {
            // Returns the row id that SQLite reports for the row just written.
            long _result = __insertionAdapterOfPlaylistEntity.insertAndReturnId(playlistEntity);
            __db.setTransactionSuccessful();
            return _result;
        } finally {
            __db.endTransaction();
        }
    }

    @Override
    public List<PlaylistEntity> getAll() {
        // Titles sort ascending, and SQLite puts NULL titles first.
        final String _sql = "SELECT * FROM playlists ORDER BY title";
        final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 0);
        final Cursor _cursor = __db.query(_statement);
        try {
            // Column indexes are looked up by name once, before the loop. A missing column throws
            // instead of reading the wrong field.
            final int _cursorIndexOfId = _cursor.getColumnIndexOrThrow("id");
            final int _cursorIndexOfTitle = _cursor.getColumnIndexOrThrow("title");
            final int _cursorIndexOfThumbnailUrl = _cursor.getColumnIndexOrThrow("thumbnail_url");
            // The list is sized from the row count. An empty table gives an empty list, never
            // null.
            final List<PlaylistEntity> _result = new ArrayList<PlaylistEntity>(_cursor.getCount());
            while(_cursor.moveToNext()) {
                final PlaylistEntity _item;
                final int _tmpId;
                _tmpId = _cursor.getInt(_cursorIndexOfId);
                final String _tmpTitle;
                _tmpTitle = _cursor.getString(_cursorIndexOfTitle);
                final String _tmpThumbnailUrl;
                _tmpThumbnailUrl = _cursor.getString(_cursorIndexOfThumbnailUrl);
                _item = new PlaylistEntity(_tmpId,_tmpTitle,_tmpThumbnailUrl);
                _result.add(_item);
            }
            return _result;
        } finally {
            // The cursor is closed and the pooled query released even when mapping a row throws.
            _cursor.close();
            _statement.release();
        }
    }

    @Override
    public void deleteById(int playlistId) {
        // acquire() and release(_stmt) are paired, and release runs in finally so every path after
        // acquire reaches it.
        final SupportSQLiteStatement _stmt = __preparedStmtOfDeleteById.acquire();
        __db.beginTransaction();
        try {
            int _argIndex = 1;
            _stmt.bindLong(_argIndex, playlistId);
            // Deleting an id that has no row changes nothing and is not an error.
            _stmt.executeUpdateDelete();
            __db.setTransactionSuccessful();
        } finally {
            __db.endTransaction();
            __preparedStmtOfDeleteById.release(_stmt);
        }
    }

    @Override
    public void update(PlaylistEntity playlistEntity) {
        // The update runs in its own transaction. If handle throws, endTransaction runs without
        // setTransactionSuccessful and the change is rolled back.
        __db.beginTransaction();
        try {
            __updateAdapterOfPlaylistEntity.handle(playlistEntity);
            __db.setTransactionSuccessful();
        } finally {
            __db.endTransaction();
        }
    }
}
