/*
 * Keeps a history of video ids, each with the date it was recorded, in the recents table. Inserts
 * go through one replace-on-conflict adapter, and DateConverter turns each date into a number.
 * Reads return the ids newest first or a row count. deleteById reuses a shared statement, while
 * deleteByIds compiles a fresh statement sized to its list on each call. Every write ends its
 * transaction in finally.
 */
package com.rentenia.backend.database.room.dao;

import android.arch.persistence.db.SupportSQLiteStatement;
import android.arch.persistence.room.EntityInsertionAdapter;
import android.arch.persistence.room.RoomDatabase;
import android.arch.persistence.room.RoomSQLiteQuery;
import android.arch.persistence.room.SharedSQLiteStatement;
import android.arch.persistence.room.util.StringUtil;
import android.database.Cursor;

import com.rentenia.backend.database.room.converter.DateConverter;
import com.rentenia.backend.database.room.entity.SearchHistory;

import java.util.ArrayList;
import java.util.List;

@SuppressWarnings("unchecked")
public class RecentDaoImpl implements RecentDao {
    private final RoomDatabase __db;
    private final EntityInsertionAdapter __insertionAdapterOfSearchHistory;
    private final SharedSQLiteStatement __preparedStmtOfDeleteById;
    public RecentDaoImpl(RoomDatabase __db) {
        this.__db = __db;
        // Insert adapter: a row that clashes with an existing row on a unique column replaces it.
        // When id is the clashing column, recording the same id again keeps only the newest date.
        this.__insertionAdapterOfSearchHistory = new EntityInsertionAdapter<SearchHistory>(__db) {
            @Override
            public String createQuery() {
                return "INSERT OR REPLACE INTO `recents`(`id`,`date`) VALUES (?,?)";
            }

            @Override
            public void bind(SupportSQLiteStatement stmt, SearchHistory value) {
                if (value.getVideoId() == null) {
                    stmt.bindNull(1);
                } else {
                    stmt.bindString(1, value.getVideoId());
                }
                final Long _tmp;
                // A date that DateConverter turns into null is bound as SQL NULL.
                _tmp = DateConverter.toTimestamp(value.getDate());
                if (_tmp == null) {
                    stmt.bindNull(2);
                } else {
                    stmt.bindLong(2, _tmp);
                }
            }
        };
        this.__preparedStmtOfDeleteById = new SharedSQLiteStatement(__db) {
            @Override
            public String createQuery() {
                final String _query = "DELETE FROM recents WHERE id=?";
                return _query;
            }
        };
    }

    @Override
    public void insert(SearchHistory searchHistory) {
        __db.beginTransaction();
        try {
            __insertionAdapterOfSearchHistory.insert(searchHistory);
            __db.setTransactionSuccessful();
        } finally {
            __db.endTransaction();
        }
    }

    @Override
    public List<String> getIds() {
        // Newest first; in descending order SQLite sorts NULL dates last.
        final String _sql = "SELECT id FROM recents ORDER BY date DESC";
        final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 0);
        final Cursor _cursor = __db.query(_statement);
        try {
            final List<String> _result = new ArrayList<String>(_cursor.getCount());
            while(_cursor.moveToNext()) {
                final String _item;
                // Index 0 holds id, the only column selected.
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
    public void deleteById(String id) {
        final SupportSQLiteStatement _stmt = __preparedStmtOfDeleteById.acquire();
        __db.beginTransaction();
        try {
            int _argIndex = 1;
            // A null id binds NULL, and id=NULL matches no row, so nothing is deleted.
            if (id == null) {
                _stmt.bindNull(_argIndex);
            } else {
                _stmt.bindString(_argIndex, id);
            }
            _stmt.executeUpdateDelete();
            __db.setTransactionSuccessful();
        } finally {
            __db.endTransaction();
            __preparedStmtOfDeleteById.release(_stmt);
        }
    }

    @Override
    public void insertAll(List<SearchHistory> searchHistories) {
        __db.beginTransaction();
        try {
            // All rows go through one begin/successful/end bracket. If any row throws,
            // setTransactionSuccessful is skipped for the whole batch.
            __insertionAdapterOfSearchHistory.insert(searchHistories);
            __db.setTransactionSuccessful();
        } finally {
            __db.endTransaction();
        }
    }

    @Override
    public int count() {
        final String _sql = "SELECT COUNT(*) " +
                " FROM recents";
        final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 0);
        final Cursor _cursor = __db.query(_statement);
        try {
            final int _result;
            // COUNT(*) always returns one row, so an empty table reads 0 from it. The else branch
            // only guards against a cursor with no rows.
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

    @Override
    public void deleteByIds(List<String> ids) {
        StringBuilder _stringBuilder = StringUtil.newStringBuilder();
        _stringBuilder.append("DELETE FROM recents WHERE id IN(");
        // ids must not be null, since size() is called on it first.
        final int _inputSize = ids.size();
        // One placeholder per id: for ids [a, b, c] the SQL becomes DELETE FROM recents WHERE id
        // IN(?,?,?), and the loop binds a, b and c to positions 1 to 3.
        StringUtil.appendPlaceholders(_stringBuilder, _inputSize);
        _stringBuilder.append(")");
        final String _sql = _stringBuilder.toString();
        // The statement is compiled on each call rather than shared, because its text depends on
        // the list size.
        final SupportSQLiteStatement _stmt = __db.compileStatement(_sql);
        int _argIndex = 1;
        for (String _item : ids) {
            // A null entry binds NULL, which IN never matches, so that entry deletes nothing.
            if (_item == null) {
                _stmt.bindNull(_argIndex);
            } else {
                _stmt.bindString(_argIndex, _item);
            }
            _argIndex ++;
        }
        // Building and binding the statement happen before beginTransaction, so only its execution
        // falls inside the bracket.
        __db.beginTransaction();
        try {
            // Repeated or absent ids do not cause an error; each matching row is deleted once.
            _stmt.executeUpdateDelete();
            __db.setTransactionSuccessful();
        } finally {
            __db.endTransaction();
        }
    }
}
