package com.rentenia.backend.database.room.dao;

import android.arch.b.b.i;
import android.arch.b.b.j;
import android.database.Cursor;

import com.rentenia.backend.database.room.converter.DateConverter;
import com.rentenia.backend.database.room.entity.SearchHistory;

import java.util.ArrayList;
import java.util.List;

@SuppressWarnings("unchecked")
public class RecentDaoImpl implements RecentDao {
    private final android.arch.b.b.f __db;
    private final android.arch.b.b.c __insertionAdapterOfSearchHistory;
    private final j __preparedStmtOfDeleteById;
    public RecentDaoImpl(android.arch.b.b.f __db) {
        this.__db = __db;
        this.__insertionAdapterOfSearchHistory = new android.arch.b.b.c<SearchHistory>(__db) {
            @Override
            public String a() {
                // When id conflicts with a stored row, OR REPLACE overwrites that row and its
                // date. A repeated search then moves to the front of getIds instead of appearing
                // twice.
                return "INSERT OR REPLACE INTO `recents`(`id`,`date`) VALUES (?,?)";
            }

            @Override
            public void a(android.arch.b.a.f stmt, SearchHistory value) {
                if (value.getId() == null) {
                    stmt.a(1);
                } else {
                    stmt.a(1, value.getId());
                }
                final Long _tmp;
                // A null timestamp from DateConverter binds NULL for date.
                _tmp = DateConverter.toTimestamp(value.getDate());
                if (_tmp == null) {
                    stmt.a(2);
                } else {
                    stmt.a(2, _tmp);
                }
            }
        };
        this.__preparedStmtOfDeleteById = new j(__db) {
            @Override
            public String a() {
                final String _query = "DELETE FROM recents WHERE id=?";
                return _query;
            }
        };
    }

    @Override
    public void insert(SearchHistory searchHistory) {
        __db.f();
        try {
            __insertionAdapterOfSearchHistory.a(searchHistory);
            __db.h();
        } finally {
            __db.g();
        }
    }

    @Override
    public List<String> getIds() {
        // Newest first. SQLite sorts NULL as smallest, so rows without a date come last.
        final String _sql = "SELECT id FROM recents ORDER BY date DESC";
        final i _statement = i.a(_sql, 0);
        final Cursor _cursor = __db.a(_statement);
        try {
            final List<String> _result = new ArrayList<String>(_cursor.getCount());
            while(_cursor.moveToNext()) {
                final String _item;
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
    public void deleteById(String id) {
        final android.arch.b.a.f _stmt = __preparedStmtOfDeleteById.c();
        __db.f();
        try {
            int _argIndex = 1;
            // A null id binds NULL, which no row equals, so nothing is deleted.
            if (id == null) {
                _stmt.a(_argIndex);
            } else {
                _stmt.a(_argIndex, id);
            }
            _stmt.a();
            __db.h();
        } finally {
            __db.g();
            __preparedStmtOfDeleteById.a(_stmt);
        }
    }

    @Override
    public void insertAll(List<SearchHistory> searchHistories) {
        __db.f();
        try {
            // All rows go through one f/h/g bracket. If any row throws, h is skipped for the whole
            // batch.
            __insertionAdapterOfSearchHistory.a(searchHistories);
            __db.h();
        } finally {
            __db.g();
        }
    }

    @Override
    public int count() {
        final String _sql = "SELECT COUNT(*) " +
                " FROM recents";
        final i _statement = i.a(_sql, 0);
        final Cursor _cursor = __db.a(_statement);
        try {
            final int _result;
            // COUNT(*) always returns one row; the 0 branch only covers an empty cursor.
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

    /**
     * Each id gets its own parameter, numbered from 1 in list order. A null list throws
     * NullPointerException at size(), and a null element binds NULL, which matches no row.
     * SQLite's limit on bound parameters caps the list length.
     */
    @Override
    public void deleteByIds(List<String> ids) {
        StringBuilder _stringBuilder = android.arch.b.b.b.a_2.a();
        _stringBuilder.append("DELETE FROM recents WHERE id IN(");
        final int _inputSize = ids.size();
        android.arch.b.b.b.a_2.a(_stringBuilder, _inputSize);
        _stringBuilder.append(")");
        final String _sql = _stringBuilder.toString();
        final android.arch.b.a.f _stmt = __db.a(_sql);
        int _argIndex = 1;
        for (String _item : ids) {
            if (_item == null) {
                _stmt.a(_argIndex);
            } else {
                _stmt.a(_argIndex, _item);
            }
            _argIndex ++;
        }
        // Building and binding the statement happen before f, so only its execution falls inside
        // the bracket.
        __db.f();
        try {
            _stmt.a();
            __db.h();
        } finally {
            __db.g();
        }
    }
}
