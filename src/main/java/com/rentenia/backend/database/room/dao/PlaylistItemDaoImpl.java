package com.rentenia.backend.database.room.dao;

import android.arch.b.b.i;
import android.arch.b.b.j;
import android.database.Cursor;

import com.rentenia.backend.database.room.entity.PlaylistEntry;

import java.util.ArrayList;
import java.util.List;

@SuppressWarnings("unchecked")
public class PlaylistItemDaoImpl implements PlaylistItemDao {
    private final android.arch.b.b.f __db;
    private final android.arch.b.b.c __insertionAdapterOfPlaylistEntry;
    private final android.arch.b.b.b_2 __updateAdapterOfPlaylistEntry;
    private final j __preparedStmtOfDelete;
    private final j __preparedStmtOfDeleteByPlaylist;
    public PlaylistItemDaoImpl(android.arch.b.b.f __db) {
        this.__db = __db;
        this.__insertionAdapterOfPlaylistEntry = new android.arch.b.b.c<PlaylistEntry>(__db) {
            @Override
            public String a() {
                // On a constraint conflict, OR IGNORE drops the new row without an error. The
                // stored row keeps its display_order.
                return "INSERT OR IGNORE INTO `playlist_items`(`playlist_item_id`,`playlist_id`,`display_order`) VALUES (?,?,?)";
            }
            @Override
            public void a(android.arch.b.a.f stmt, PlaylistEntry value) {
                if (value.getPlaylistItemId() == null) {
                    stmt.a(1);
                } else {
                    stmt.a(1, value.getPlaylistItemId());
                }
                stmt.a(2, value.getPlaylistId());
                stmt.a(3, value.getDisplayOrder());
            }
        };
        this.__updateAdapterOfPlaylistEntry = new android.arch.b.b.b_2<PlaylistEntry>(__db) {
            @Override
            public String a() {
                // An entry is matched on both playlist_item_id and playlist_id. Indexes 4 and 5
                // repeat 1 and 2, so neither key changes.
                return "UPDATE OR ABORT `playlist_items` SET `playlist_item_id` = ?,`playlist_id` = ?,`display_order` = ? WHERE `playlist_item_id` = ? AND `playlist_id` = ?";
            }
            @Override
            public void a(android.arch.b.a.f stmt, PlaylistEntry value) {
                if (value.getPlaylistItemId() == null) {
                    stmt.a(1);
                } else {
                    stmt.a(1, value.getPlaylistItemId());
                }
                stmt.a(2, value.getPlaylistId());
                stmt.a(3, value.getDisplayOrder());
                // A null item id binds NULL at index 4, and = NULL matches no row, so such an
                // entry updates nothing.
                if (value.getPlaylistItemId() == null) {
                    stmt.a(4);
                } else {
                    stmt.a(4, value.getPlaylistItemId());
                }
                stmt.a(5, value.getPlaylistId());
            }
        };
        this.__preparedStmtOfDelete = new j(__db) {
            @Override
            public String a() {
                final String _query = "DELETE FROM playlist_items WHERE playlist_item_id=? AND playlist_id=?";
                return _query;
            }
        };
        this.__preparedStmtOfDeleteByPlaylist = new j(__db) {
            @Override
            public String a() {
                final String _query = "DELETE FROM playlist_items WHERE playlist_id=?";
                return _query;
            }
        };
    }

    @Override
    public List<String> getItemIds(int playlistId) {
        // Ids come back in display_order, and ties have no fixed order. A playlist with no entries
        // gives an empty list.
        final String _sql = "SELECT playlist_item_id FROM playlist_items WHERE playlist_id=? ORDER BY display_order";
        final i _statement = i.a(_sql, 1);
        int _argIndex = 1;
        _statement.a(_argIndex, playlistId);
        final Cursor _cursor = __db.a(_statement);
        try {
            final List<String> _result = new ArrayList<String>(_cursor.getCount());
            while(_cursor.moveToNext()) {
                final String _item;
                // Only one column is selected, so index 0 is the item id.
                _item = _cursor.getString(0);
                _result.add(_item);
            }
            return _result;
        } finally {
            _cursor.close();
            _statement.b();
        }
    }

    @Override
    public void insert(PlaylistEntry playlistEntry) {
        __db.f();
        try {
            __insertionAdapterOfPlaylistEntry.a(playlistEntry);
            __db.h();
        } finally {
            __db.g();
        }
    }

    @Override
    public void delete(String id, int playlistId) {
        final android.arch.b.a.f _stmt = __preparedStmtOfDelete.c();
        __db.f();
        try {
            int _argIndex = 1;
            // A null id binds NULL, and playlist_item_id = NULL is never true, so nothing is
            // deleted.
            if (id == null) {
                _stmt.a(_argIndex);
            } else {
                _stmt.a(_argIndex, id);
            }
            // The item is removed from this playlist only; rows of other playlists holding the
            // same id stay.
            _argIndex = 2;
            _stmt.a(_argIndex, playlistId);
            _stmt.a();
            __db.h();
        } finally {
            __db.g();
            __preparedStmtOfDelete.a(_stmt);
        }
    }

    @Override
    public void insertAll(List<PlaylistEntry> itemEntries) {
        __db.f();
        try {
            __updateAdapterOfPlaylistEntry.a(itemEntries);
            __db.h();
        } finally {
            __db.g();
        }
    }

    @Override
    public int countByPlaylist(int playlistId) {
        final String _sql = "SELECT COUNT(*) " +
                " FROM playlist_items WHERE playlist_id=?";
        final i _statement = i.a(_sql, 1);
        int _argIndex = 1;
        _statement.a(_argIndex, playlistId);
        final Cursor _cursor = __db.a(_statement);
        try {
            final int _result;
            // COUNT(*) always yields one row, which is 0 for an unknown playlist. The else branch
            // only covers an empty cursor.
            if(_cursor.moveToFirst()) {
                _result = _cursor.getInt(0);
            } else {
                _result = 0;
            }
            return _result;
        } finally {
            _cursor.close();
            _statement.b();
        }
    }
}
