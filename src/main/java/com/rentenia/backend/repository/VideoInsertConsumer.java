/*
 * Adapts a VideoDao to an RxJava Consumer, so a stream step such as doOnSuccess can write each
 * emitted list of video records through insertAll.
 */
package com.rentenia.backend.repository;

import io.reactivex.functions.Consumer;

import com.rentenia.backend.database.room.dao.VideoDao;
import com.rentenia.backend.database.room.entity.VideoRecord;

import java.util.List;

final class VideoInsertConsumer implements Consumer<List<VideoRecord>> {
    private final VideoDao dao;

    private VideoInsertConsumer(VideoDao dao) {
        this.dao = dao;
    }

    static Consumer<List<VideoRecord>> create(VideoDao dao){ return new VideoInsertConsumer(dao);}

    @Override
    public void accept(List<VideoRecord> records) {
        dao.insertAll(records);
    }
}
