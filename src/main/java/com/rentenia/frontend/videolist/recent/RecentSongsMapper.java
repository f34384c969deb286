package com.rentenia.frontend.videolist.recent;

import a.a.d.f;

import com.rentenia.backend.repository.VideoRepository;

import java.util.List;

/**
 * Maps video ids to video items through the repository.
 */
final class RecentSongsMapper implements f {
    private final VideoRepository repository;

    private RecentSongsMapper(VideoRepository repository) {
        this.repository = repository;
    }

    static f create(VideoRepository repository) {
        return new RecentSongsMapper(repository);
    }

    /**
     * Takes the id list from the previous step and returns whatever repository.loadVideos yields
     * for it. Input that is not a List fails the cast.
     */
    @Override
    public Object a(Object o) {
        return repository.loadVideos((List) o);
    }
}
