/*
 * Declares a video cache: save many records, and fetch those matching given ids.
 */
package com.rentenia.backend.database.room.dao;

import com.rentenia.backend.database.room.entity.VideoRecord;

import java.util.List;

public interface VideoDao {
    void insertAll(List<VideoRecord> videos);

    List<VideoRecord> getByIds(List<String> ids);
}
