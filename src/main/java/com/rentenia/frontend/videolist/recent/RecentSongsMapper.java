package com.rentenia.frontend.videolist.recent;

import io.reactivex.Single;
import io.reactivex.functions.Function;

import com.rentenia.backend.repository.VideoRepository;
import com.rentenia.backend.repository.model.VideoItem;

import java.util.List;

/**
 * Maps video ids to video items through the repository.
 */
final class RecentSongsMapper implements Function<List<String>, Single<List<VideoItem>>> {
    private final VideoRepository repository;

    private RecentSongsMapper(VideoRepository repository) {
        this.repository = repository;
    }

    static Function<List<String>, Single<List<VideoItem>>> create(VideoRepository repository) {
        return new RecentSongsMapper(repository);
    }

    /**
     * Takes the id list from the previous step and returns whatever repository.loadVideos yields
     * for it.
     */
    @Override
    public Single<List<VideoItem>> apply(List<String> videoIds) {
        return repository.loadVideos(videoIds);
    }
}
