package com.rentenia.backend.database.room.dao;

import android.arch.b.b.i;
import android.arch.b.b.j;
import android.database.Cursor;

import com.rentenia.backend.database.room.entity.PlaylistEntity;

import java.util.ArrayList;
import java.util.List;

@SuppressWarnings("unchecked")
public class PlaylistDaoImpl implements PlaylistDao {
    private final android.arch.b.b.f __db;
    private final android.arch.b.b.c __insertionAdapterOfPlaylistEntity;
    private final android.arch.b.b.b_2 __updateAdapterOfPlaylistEntity;
    private final j __preparedStmtOfDeleteById;
    public PlaylistDaoImpl(android.arch.b.b.f __db) {
        this.__db = __db;
        this.__insertionAdapterOfPlaylistEntity = new android.arch.b.b.c<PlaylistEntity>(__db) {
            @Override
            public String a() {
                // nullif turns an id of 0 into NULL, so an entity with id 0 is written without an
                // id. Any other id replaces the row it conflicts with.
                return "INSERT OR REPLACE INTO `playlists`(`id`,`title`,`thumbnail_url`) VALUES (nullif(?, 0),?,?)";
            }

            @Override
            public void a(android.arch.b.a.f stmt, PlaylistEntity value) {
                // Parameter indexes follow the column list: 1 id, 2 title, 3 thumbnail_url. Null
                // strings are bound as SQL NULL.
                stmt.a(1, value.getId());
                if (value.getTitle() == null) {
                    stmt.a(2);
                } else {
                    stmt.a(2, value.getTitle());
                }
                if (value.getThumbnailUrl() == null) {
                    stmt.a(3);
                } else {
                    stmt.a(3, value.getThumbnailUrl());
                }
            }
        };
        this.__updateAdapterOfPlaylistEntity = new android.arch.b.b.b_2<PlaylistEntity>(__db) {
            @Override
            public String a() {
                // The id is bound to both SET and WHERE, so update never changes a playlist's id;
                // it only finds the row. If no row has that id, nothing changes.
                return "UPDATE OR ABORT `playlists` SET `id` = ?,`title` = ?,`thumbnail_url` = ? WHERE `id` = ?";
            }

            @Override
            public void a(android.arch.b.a.f stmt, PlaylistEntity value) {
                stmt.a(1, value.getId());
                if (value.getTitle() == null) {
                    stmt.a(2);
                } else {
                    stmt.a(2, value.getTitle());
                }
                if (value.getThumbnailUrl() == null) {
                    stmt.a(3);
                } else {
                    stmt.a(3, value.getThumbnailUrl());
                }
                // Index 4 is the WHERE id and must carry the same value as index 1.
                stmt.a(4, value.getId());
            }
        };
        this.__preparedStmtOfDeleteById = new j(__db) {
            @Override
            public String a() {
                final String _query = "DELETE FROM playlists WHERE id=?";
                return _query;
            }
        };
    }

    @Override
    public long insert(PlaylistEntity playlistEntity) {
        // h is reached only when the write returns normally; g runs on every path.
        __db.f();
        try {
            long _result = __insertionAdapterOfPlaylistEntity.b(playlistEntity);
            __db.h();
            return _result;
        } finally {
            __db.g();
        }
    }

    @Override
    public List<PlaylistEntity> getAll() {
        // In ascending order, SQLite sorts NULL titles before all others.
        final String _sql = "SELECT * FROM playlists ORDER BY title";
        final i _statement = i.a(_sql, 0);
        final Cursor _cursor = __db.a(_statement);
        try {
            // Column positions are looked up once by name, so the column order of SELECT * does
            // not matter. A missing column throws IllegalArgumentException.
            final int _cursorIndexOfId = _cursor.getColumnIndexOrThrow("id");
            final int _cursorIndexOfTitle = _cursor.getColumnIndexOrThrow("title");
            final int _cursorIndexOfThumbnailUrl = _cursor.getColumnIndexOrThrow("thumbnail_url");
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
            // An empty table gives an empty list, never null.
            return _result;
        } finally {
            // The cursor is closed even when mapping a row throws.
            _cursor.close();
            _statement.b();
        }
    }

    @Override
    public void deleteById(int playlistId) {
        // c() and a(_stmt) are paired, and a runs in finally so every path after c reaches it.
        final android.arch.b.a.f _stmt = __preparedStmtOfDeleteById.c();
        __db.f();
        try {
            int _argIndex = 1;
            _stmt.a(_argIndex, playlistId);
            _stmt.a();
            __db.h();
        } finally {
            __db.g();
            __preparedStmtOfDeleteById.a(_stmt);
        }
    }

    @Override
    public void update(PlaylistEntity playlistEntity) {
        __db.f();
        try {
            __updateAdapterOfPlaylistEntity.a(playlistEntity);
            __db.h();
        } finally {
            __db.g();
        }
    }
}
