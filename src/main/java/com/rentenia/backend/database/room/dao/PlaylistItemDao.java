/*
 * Declares storage for playlist membership: ordered item ids for a playlist, insert, delete from
 * one playlist, batch update and count.
 */
package com.rentenia.backend.database.room.dao;

import com.rentenia.backend.database.room.entity.PlaylistEntry;

import java.util.List;

public interface PlaylistItemDao {
    List<String> getItemIds(int playlistId);

    void insert(PlaylistEntry playlistEntry);

    void delete(String id, int playlistId);

    void updateAll(List<PlaylistEntry> itemEntries);

    int countByPlaylist(int playlistId);


}
