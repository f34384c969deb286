/*
 * Display model for one playlist, built either from a YouTube API Playlist or from a locally saved
 * PlaylistEntity. The title can change later, so a rename can update an item already on screen.
 */
package com.rentenia.frontend.playlists;

import android.text.TextUtils;

import com.google.api.services.youtube.model.Playlist;
import com.google.api.services.youtube.model.PlaylistLocalization;
import com.google.api.services.youtube.model.Thumbnail;
import com.rentenia.backend.database.room.entity.PlaylistEntity;

public class PlaylistItem {

    private final String id;
    private String title;
    private final String thumbnailUrl;

    public PlaylistItem(Playlist playlist) {
        this.id = playlist.getId();

        // Prefer the localized title, falling back to the default one
        String title = "";
        PlaylistLocalization playlistLocalization = playlist.getSnippet().getLocalized();
        if (playlistLocalization != null) {
            title = playlistLocalization.getTitle();
        }
        // An empty localized title falls back too, e.g. a localized "" with a snippet title "Mix"
        // gives "Mix".
        if (TextUtils.isEmpty(title)) title = playlist.getSnippet().getTitle();
        this.title = title;

        // Fall back to another thumbnail size when the preferred one is missing
        Thumbnail thumbnail = playlist.getSnippet().getThumbnails().getHigh();
        if (thumbnail == null) thumbnail = playlist.getSnippet().getThumbnails().getDefault();
        // High is tried first, then default; if both are missing the URL is null.
        this.thumbnailUrl = thumbnail != null ? thumbnail.getUrl() : null;
    }

    public PlaylistItem(PlaylistEntity playlist) {
        // The int id is stored as text, e.g. 7 becomes "7", and PlaylistsFragment parses it back
        // with Integer.parseInt.
        this.id = String.valueOf(playlist.getId());
        this.title = playlist.getTitle();
        this.thumbnailUrl = playlist.getThumbnailUrl();
    }

    public String getId() {
        return id;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public String getTitle() {
        return title;
    }

    public String getThumbnailUrl() {
        return thumbnailUrl;
    }
}
