package com.rentenia.frontend.videolist.playlist;

import a.a.d.f;

import com.rentenia.backend.repository.VideoRepository;

import java.util.List;

/**
 * Maps video ids to video items through the repository.
 */
final class PlaylistSongsMapper implements f {
    private final VideoRepository repository;

    private PlaylistSongsMapper(VideoRepository repository) {
        this.repository = repository;
    }

    static f create(VideoRepository repository) {
        return new PlaylistSongsMapper(repository);
    }

    @Override
    public Object a(Object o) {
        // Takes the id list from the previous step and returns whatever repository.loadVideos
        // yields for it. Input that is not a List fails the cast.
        return repository.loadVideos((List) o);
    }
}
