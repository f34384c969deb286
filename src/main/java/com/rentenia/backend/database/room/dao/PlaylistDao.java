/*
 * Declares playlist storage: insert returning the row id, list all, delete by id, and update one.
 */
package com.rentenia.backend.database.room.dao;

import com.rentenia.backend.database.room.entity.PlaylistEntity;

import java.util.List;

public interface PlaylistDao {
    long insert(PlaylistEntity playlistEntity);

    List<PlaylistEntity> getAll();

    void deleteById(int playlistId);

    void update(PlaylistEntity playlistEntity);
}
