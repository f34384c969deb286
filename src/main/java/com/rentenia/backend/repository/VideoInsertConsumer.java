package com.rentenia.backend.repository;

import a.a.d.e;

import com.rentenia.backend.database.room.dao.VideoDao;

import java.util.List;

/**
 * Receives the collected list of records and inserts all of them through the DAO in one call.
 */
final class VideoInsertConsumer implements e {
    private final VideoDao dao;

    private VideoInsertConsumer(VideoDao dao) {
        this.dao = dao;
    }

    static e create(VideoDao dao){ return new VideoInsertConsumer(dao);}

    @Override
    public void a(Object o) {
        dao.insertAll((List) o);
    }
}
