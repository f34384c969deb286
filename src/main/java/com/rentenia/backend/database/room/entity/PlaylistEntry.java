package com.rentenia.backend.database.room.entity;

/**
 * A row of playlist_items: one video of one playlist at its display position.
 */
public class PlaylistEntry {

    private final String playlistItemId;

    private final int playlistId;

    private final int displayOrder;

    public PlaylistEntry(String playlistItemId, int playlistId, int displayOrder) {
        this.playlistItemId = playlistItemId;
        this.playlistId = playlistId;
        this.displayOrder = displayOrder;
    }

    public String getPlaylistItemId() {
        return playlistItemId;
    }

    public int getPlaylistId() {
        return playlistId;
    }

    public int getDisplayOrder() {
        return displayOrder;
    }
}
