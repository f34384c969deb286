/*
 * Caches fetched video records in the youtube_videos table; each row holds an id, the video as
 * JSON text, and a date. On write, VideoConverter turns the Video into JSON and DateConverter
 * turns the date into a number. getByIds reverses both conversions for the rows whose ids are in
 * the given list. Both paths use the one VideoConverter instance held by this DAO.
 */
package com.rentenia.backend.database.room.dao;

import android.arch.persistence.db.SupportSQLiteStatement;
import android.arch.persistence.room.EntityInsertionAdapter;
import android.arch.persistence.room.RoomDatabase;
import android.arch.persistence.room.RoomSQLiteQuery;
import android.arch.persistence.room.SharedSQLiteStatement;
import android.arch.persistence.room.util.StringUtil;
import android.database.Cursor;

import com.google.api.services.youtube.model.Video;
import com.rentenia.backend.database.room.converter.DateConverter;
import com.rentenia.backend.database.room.converter.VideoConverter;
import com.rentenia.backend.database.room.entity.VideoRecord;

import java.util.ArrayList;
import java.util.Date;
import java.util.List;

@SuppressWarnings("unchecked")
public class VideoDaoImpl implements VideoDao {
    private final RoomDatabase __db;
    private final EntityInsertionAdapter __insertionAdapterOfVideoRecord;
    private final SharedSQLiteStatement __preparedStmtOfDeleteAll;
    private final VideoConverter videoConverter = new VideoConverter();
    public VideoDaoImpl(RoomDatabase __db) {
        this.__db = __db;
        // Insert adapter: a row that clashes with an existing row on a unique column replaces it.
        // Saving a video again under the same key therefore refreshes its JSON and date.
        this.__insertionAdapterOfVideoRecord = new EntityInsertionAdapter<VideoRecord>(__db) {
            @Override
            public String createQuery() {
                return "INSERT OR REPLACE INTO `youtube_videos`(`id`,`data`,`date`) VALUES (?,?,?)";
            }

            @Override
            public void bind(SupportSQLiteStatement stmt, VideoRecord value) {
                if (value.getVideoId() == null) {
                    stmt.bindNull(1);
                } else {
                    stmt.bindString(1, value.getVideoId());
                }
                final String _tmp;
                // toJson sets a JSON factory on the record's Video before serializing it, so the
                // caller's object is changed. A null video is stored as NULL.
                _tmp = videoConverter.toJson(value.getVideo());
                if (_tmp == null) {
                    stmt.bindNull(2);
                } else {
                    stmt.bindString(2, _tmp);
                }
                final Long _tmp_1;
                _tmp_1 = DateConverter.toTimestamp(value.getAddedDate());
                if (_tmp_1 == null) {
                    stmt.bindNull(3);
                } else {
                    stmt.bindLong(3, _tmp_1);
                }
            }
        };
        this.__preparedStmtOfDeleteAll = new SharedSQLiteStatement(__db) {
            @Override
            public String createQuery() {
                final String _query = "DELETE FROM youtube_videos WHERE date < ?";
                return _query;
            }
        };
    }

    @Override
    public void insertAll(List<VideoRecord> videos) {
        __db.beginTransaction();
        try {
            // All records go in under one transaction, so if one row fails, none of the batch is
            // saved.
            __insertionAdapterOfVideoRecord.insert(videos);
            __db.setTransactionSuccessful();
        } finally {
            __db.endTransaction();
        }
    }

    @Override
    public List<VideoRecord> getByIds(List<String> ids) {
        StringBuilder _stringBuilder = StringUtil.newStringBuilder();
        _stringBuilder.append("SELECT * FROM youtube_videos WHERE id IN(");
        // ids must not be null; size() is called on it before any query work.
        final int _inputSize = ids.size();
        StringUtil.appendPlaceholders(_stringBuilder, _inputSize);
        _stringBuilder.append(")");
        final String _sql = _stringBuilder.toString();
        // The argument count equals the list size: ids [x, y] build IN(?,?) and bind x to position
        // 1 and y to position 2.
        final int _argCount = 0 + _inputSize;
        final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, _argCount);
        int _argIndex = 1;
        for (String _item : ids) {
            if (_item == null) {
                _statement.bindNull(_argIndex);
            } else {
                _statement.bindString(_argIndex, _item);
            }
            _argIndex ++;
        }
        // Rows come back in database order, not list order. Ids with no row are left out, and a
        // repeated id yields its row only once, so the result can be shorter than ids.
        final Cursor _cursor = __db.query(_statement);
        try {
            final int _cursorIndexOfId = _cursor.getColumnIndexOrThrow("id");
            final int _cursorIndexOfData = _cursor.getColumnIndexOrThrow("data");
            final int _cursorIndexOfDate = _cursor.getColumnIndexOrThrow("date");
            final List<VideoRecord> _result = new ArrayList<VideoRecord>(_cursor.getCount());
            while(_cursor.moveToNext()) {
                final VideoRecord _item_1;
                final String _tmpId;
                _tmpId = _cursor.getString(_cursorIndexOfId);
                final Video _tmpData;
                final String _tmp;
                _tmp = _cursor.getString(_cursorIndexOfData);
                // fromJson returns null for NULL data and for text it cannot parse. Such a record
                // comes back with a null video instead of failing the whole read.
                _tmpData = videoConverter.fromJson(_tmp);
                final Date _tmpDate;
                final Long _tmp_1;
                // isNull is checked first because getLong cannot report NULL. A null date
                // therefore reaches DateConverter as null.
                if (_cursor.isNull(_cursorIndexOfDate)) {
                    _tmp_1 = null;
                } else {
                    _tmp_1 = _cursor.getLong(_cursorIndexOfDate);
                }
                _tmpDate = DateConverter.fromTimestamp(_tmp_1);
                _item_1 = new VideoRecord(_tmpId,_tmpData,_tmpDate);
                _result.add(_item_1);
            }
            return _result;
        } finally {
            _cursor.close();
            _statement.release();
        }
    }
}
