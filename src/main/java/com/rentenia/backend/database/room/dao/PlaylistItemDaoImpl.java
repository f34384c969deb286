/*
 * Records which items belong to which playlist, and in what order, in the playlist_items table.
 * Each row pairs an item id with a playlist id and a display_order. Reads run pooled queries and
 * close their cursors in finally. Writes run prebuilt statements or adapters inside a
 * begin/successful/end transaction. Update and delete match rows on both the item id and the
 * playlist id, so the same item is handled separately in each playlist.
 */
package com.rentenia.backend.database.room.dao;

import android.arch.persistence.db.SupportSQLiteStatement;
import android.arch.persistence.room.EntityDeletionOrUpdateAdapter;
import android.arch.persistence.room.EntityInsertionAdapter;
import android.arch.persistence.room.RoomDatabase;
import android.arch.persistence.room.RoomSQLiteQuery;
import android.arch.persistence.room.SharedSQLiteStatement;
import android.database.Cursor;

import com.rentenia.backend.database.room.entity.PlaylistEntry;

import java.util.ArrayList;
import java.util.List;

@SuppressWarnings("unchecked")
public class PlaylistItemDaoImpl implements PlaylistItemDao {
    private final RoomDatabase __db;
    private final EntityInsertionAdapter __insertionAdapterOfPlaylistEntry;
    private final EntityDeletionOrUpdateAdapter __updateAdapterOfPlaylistEntry;
    private final SharedSQLiteStatement __preparedStmtOfDelete;
    private final SharedSQLiteStatement __preparedStmtOfDeleteByPlaylist;
    public PlaylistItemDaoImpl(RoomDatabase __db) {
        this.__db = __db;
        // Insert adapter: a row that clashes with an existing row on a unique column is skipped
        // without error. The stored row then keeps its old display_order instead of taking the new
        // one.
        this.__insertionAdapterOfPlaylistEntry = new EntityInsertionAdapter<PlaylistEntry>(__db) {
            @Override
            public String createQuery() {
                return "INSERT OR IGNORE INTO `playlist_items`(`playlist_item_id`,`playlist_id`,`display_order`) VALUES (?,?,?)";
            }
            @Override
            public void bind(SupportSQLiteStatement stmt, PlaylistEntry value) {
                if (value.getPlaylistItemId() == null) {
                    stmt.bindNull(1);
                } else {
                    stmt.bindString(1, value.getPlaylistItemId());
                }
                stmt.bindLong(2, value.getPlaylistId());
                stmt.bindLong(3, value.getDisplayOrder());
            }
        };
        // Update adapter: positions 4 and 5 repeat the item id and playlist id for the WHERE
        // clause. An entity therefore updates only its own pairing, and a pairing with no row
        // changes nothing.
        this.__updateAdapterOfPlaylistEntry = new EntityDeletionOrUpdateAdapter<PlaylistEntry>(__db) {
            @Override
            public String createQuery() {
                return "UPDATE OR ABORT `playlist_items` SET `playlist_item_id` = ?,`playlist_id` = ?,`display_order` = ? WHERE `playlist_item_id` = ? AND `playlist_id` = ?";
            }
            @Override
            public void bind(SupportSQLiteStatement stmt, PlaylistEntry value) {
                if (value.getPlaylistItemId() == null) {
                    stmt.bindNull(1);
                } else {
                    stmt.bindString(1, value.getPlaylistItemId());
                }
                stmt.bindLong(2, value.getPlaylistId());
                stmt.bindLong(3, value.getDisplayOrder());
                if (value.getPlaylistItemId() == null) {
                    stmt.bindNull(4);
                } else {
                    stmt.bindString(4, value.getPlaylistItemId());
                }
                stmt.bindLong(5, value.getPlaylistId());
            }
        };
        this.__preparedStmtOfDelete = new SharedSQLiteStatement(__db) {
            @Override
            public String createQuery() {
                final String _query = "DELETE FROM playlist_items WHERE playlist_item_id=? AND playlist_id=?";
                return _query;
            }
        };
        this.__preparedStmtOfDeleteByPlaylist = new SharedSQLiteStatement(__db) {
            @Override
            public String createQuery() {
                final String _query = "DELETE FROM playlist_items WHERE playlist_id=?";
                return _query;
            }
        };
    }

    @Override
    public List<String> getItemIds(int playlistId) {
        // Ids come back in ascending display_order. For example, rows (b, 1, 0), (a, 1, 2) and (c,
        // 2, 1) give getItemIds(1) = [b, a]. Rows with equal display_order come back in no set
        // order.
        final String _sql = "SELECT playlist_item_id FROM playlist_items WHERE playlist_id=? ORDER BY display_order";
        final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 1);
        int _argIndex = 1;
        _statement.bindLong(_argIndex, playlistId);
        final Cursor _cursor = __db.query(_statement);
        try {
            final List<String> _result = new ArrayList<String>(_cursor.getCount());
            while(_cursor.moveToNext()) {
                final String _item;
                // Index 0 is the only column the query selects, playlist_item_id.
                _item = _cursor.getString(0);
                _result.add(_item);
            }
            return _result;
        } finally {
            _cursor.close();
            _statement.release();
        }
    }

    @Override
    public void insert(PlaylistEntry playlistEntry) {
        __db.beginTransaction();
        try {
            // insert discards the outcome, so the caller is not told when a clashing row was
            // ignored.
            __insertionAdapterOfPlaylistEntry.insert(playlistEntry);
            __db.setTransactionSuccessful();
        } finally {
            __db.endTransaction();
        }
    }

    @Override
    public void delete(String id, int playlistId) {
        final SupportSQLiteStatement _stmt = __preparedStmtOfDelete.acquire();
        __db.beginTransaction();
        try {
            int _argIndex = 1;
            // A null id binds NULL, and playlist_item_id=NULL is never true in SQL, so the call
            // then deletes nothing.
            if (id == null) {
                _stmt.bindNull(_argIndex);
            } else {
                _stmt.bindString(_argIndex, id);
            }
            _argIndex = 2;
            _stmt.bindLong(_argIndex, playlistId);
            _stmt.executeUpdateDelete();
            __db.setTransactionSuccessful();
        } finally {
            __db.endTransaction();
            __preparedStmtOfDelete.release(_stmt);
        }
    }

    @Override
    public void updateAll(List<PlaylistEntry> itemEntries) {
        __db.beginTransaction();
        try {
            // handleMultiple runs the update once per entity inside this single transaction, so a
            // failure on any entry rolls back the entries before it. An empty list commits with no
            // change.
            __updateAdapterOfPlaylistEntry.handleMultiple(itemEntries);
            __db.setTransactionSuccessful();
        } finally {
            __db.endTransaction();
        }
    }

    @Override
    public int countByPlaylist(int playlistId) {
        // COUNT(*) without GROUP BY yields exactly one row, so a playlist with no items reads 0
        // from that row. The else branch only guards against a cursor with no rows.
        final String _sql = "SELECT COUNT(*) " +
                " FROM playlist_items WHERE playlist_id=?";
        final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 1);
        int _argIndex = 1;
        _statement.bindLong(_argIndex, playlistId);
        final Cursor _cursor = __db.query(_statement);
        try {
            final int _result;
            if(_cursor.moveToFirst()) {
                _result = _cursor.getInt(0);
            } else {
                _result = 0;
            }
            return _result;
        } finally {
            _cursor.close();
            _statement.release();
        }
    }
}
