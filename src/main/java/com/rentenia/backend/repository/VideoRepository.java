/*
 * Resolves a list of video ids into VideoItems. It first reads cached rows from the Room database,
 * then asks YouTubeClient only for the ids not found locally. Both paths write records back
 * through VideoDao, so the local table is refreshed on every load. loadVideos merges the two
 * result lists and sorts them into the caller's id order. AppDatabase.init and YouTubeClient.init
 * must have run first.
 */
package com.rentenia.backend.repository;

import io.reactivex.Observable;
import io.reactivex.Single;

import com.fastdeveloperkit.common.log.Logger;
import com.google.api.services.youtube.model.Video;
import com.google.api.services.youtube.model.VideoListResponse;
import com.rentenia.backend.database.room.AppDatabase;
import com.rentenia.backend.database.room.dao.VideoDao;
import com.rentenia.backend.database.room.entity.VideoRecord;
import com.rentenia.backend.youtube.YouTubeClient;
import com.rentenia.backend.repository.model.VideoItem;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class VideoRepository {

    private static final String TAG = VideoRepository.class.getSimpleName();

    private static VideoRepository instance;

    private VideoRepository() {
    }

    public static VideoRepository getInstance() {
        if (instance == null) {
            synchronized (VideoRepository.class) {
                if (instance == null) {
                    instance = new VideoRepository();
                }
            }
        }
        return instance;
    }

    /**
     * Keeps only records whose id was asked for and stamps each with the current time as its added
     * date. It writes them back before mapping them to VideoItems, and blockingGet runs all of
     * this on the calling thread. Empty input returns at once without touching the database.
     */
    private List<VideoItem> queryLocal(List<String> idInput) {
        if (idInput.isEmpty()) {
            return new ArrayList<>();
        }
        VideoDao dao = AppDatabase.getInstance().getVideoDao();
        return Observable.fromIterable(dao.getByIds(idInput))
            .filter(videoRecord -> idInput.contains(videoRecord.getVideoId()))
            .doOnNext(videoRecord -> videoRecord.setAddedDate(new Date()))
            .toList()
            .doOnSuccess(VideoInsertConsumer.create(dao))
            .toObservable().flatMap(Observable::fromIterable).map(videoRecord -> new VideoItem(videoRecord.getVideo()))
            .toList()
            .blockingGet();
    }

    /**
     * Sends all ids in one comma-joined request and follows nextPageToken until it is null, so a
     * result split over pages of 50 is fully collected. The records are inserted in one batch only
     * after the last page.
     */
    private List<VideoItem> fetchRemote(List<String> idInput) {
        if (idInput.isEmpty()) {
            return new ArrayList<>();
        }
        VideoDao dao = AppDatabase.getInstance().getVideoDao();
        YouTubeClient youTubeClient = YouTubeClient.getInstance();
        String pageToken = null;
        List<VideoItem> videoArrayList = new ArrayList<>();
        List<VideoRecord> videoRecordArrayList = new ArrayList<>();
        do {
            VideoListResponse videoListResponse = youTubeClient.fetchVideos(joinIds(idInput), pageToken).blockingGet();
            pageToken = videoListResponse.getNextPageToken();
            for (Video video : videoListResponse.getItems()) {
                videoArrayList.add(new VideoItem(video));
                videoRecordArrayList.add(new VideoRecord(video));
            }
        } while (pageToken != null);
        dao.insertAll(videoRecordArrayList);
        return videoArrayList;
    }

    /**
     * Example: ["a","b","c"] becomes "a,b,c"; a single id gets no comma, and an empty list gives
     * an empty string.
     */
    private String joinIds(List<String> idInput) {
        StringBuilder sb = new StringBuilder();
        for (int i = 0; i < idInput.size(); i++) {
            sb.append(idInput.get(i));
            if (i != idInput.size() - 1) {
                sb.append(",");
            }
        }
        return sb.toString();
    }

    public Single<List<VideoItem>> loadVideos(final List<String> idInput) {
        Logger.log(TAG, "input ids " + idInput);

        // The body runs on the subscribing thread at each subscription, and an exception from the
        // database or network reaches the subscriber as onError.
        return Single.create(emitter -> {

            // The indices are taken before idInput is changed below, so local hits can still be
            // sorted by where they were asked for. With a duplicate id, the later index wins.
            Map<String, Integer> idToIndex = new HashMap<>();
            for (int i = 0; i < idInput.size(); i++) {
                idToIndex.put(idInput.get(i), i);
            }

            //1. local hit
            List<VideoItem> localHitVideos = queryLocal(idInput);
            Logger.log(TAG, "local2 hit : " + localHitVideos.size());
            // Removing from the caller's own list means that list must be mutable. Afterwards it
            // holds only the ids that were not found locally.
            for (VideoItem video : localHitVideos) {
                //remove local hit ids from idInput (exclude local hit ids)
                idInput.remove(video.getVideoId());
            }

            //2. fetch remotely (exclude local hit ids)
            List<VideoItem> remoteFetchedVideos = fetchRemote(idInput);
            Logger.log(TAG, "remote hit : " + remoteFetchedVideos.size());

            // Example: ids [a,b,c] with only b cached give merged [b,a,c] with indices 1,0,2,
            // which sort to [a,b,c].
            List<VideoItem> videoList = new ArrayList<>();
            videoList.addAll(localHitVideos);
            videoList.addAll(remoteFetchedVideos);

            //sort id as same order as idInput
            Collections.sort(videoList, (video1, video2) -> {
                Integer index1 = idToIndex.get(video1.getVideoId());
                Integer index2 = idToIndex.get(video2.getVideoId());
                return index1 - index2;
            });

            emitter.onSuccess(videoList);

        });
    }
}
