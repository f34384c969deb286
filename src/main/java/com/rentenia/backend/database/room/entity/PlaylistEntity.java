/*
 * Holds a saved playlist's id, fixed title and changeable thumbnail URL; it is used to read and
 * write playlist rows and to build PlaylistItem objects.
 */
package com.rentenia.backend.database.room.entity;

public class PlaylistEntity {

    private int id;

    private final String title;

    private String thumbnailUrl;

    public PlaylistEntity(int id, String title, String thumbnailUrl) {
        this.id = id;
        this.title = title;
        this.thumbnailUrl = thumbnailUrl;
    }

    /**
     * Leaves id at the int default of 0, so getId returns 0 for objects built this way.
     */
    public PlaylistEntity(String title, String thumbnailUrl) {
        this.title = title;
        this.thumbnailUrl = thumbnailUrl;
    }

    public int getId() {
        return id;
    }

    public void setThumbnailUrl(String thumbnailUrl) {
        this.thumbnailUrl = thumbnailUrl;
    }

    public String getTitle() {
        return title;
    }

    public String getThumbnailUrl() {
        return thumbnailUrl;
    }
}
