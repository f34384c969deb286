/*
 * Paged list of the videos in a playlist. loadData starts with a null page token. Each page of
 * playlist entries is reduced to video ids plus the next token, expanded into full video items
 * through VideoRepository, and handed to showResults on the main thread. showResults appends the
 * items and rewires load-more with the new token, so scrolling fetches page after page until the
 * token runs out.
 */
package com.rentenia.frontend.videolist.playlistitems;

import android.os.Bundle;
import android.util.Pair;

import com.fastdeveloperkit.common.log.ErrorLogger;
import com.fastdeveloperkit.uikit.uitemplate.recyclerview.BaseRecyclerAdapter;
import com.google.api.services.youtube.model.PlaylistItem;
import com.trello.rxlifecycle2.android.FragmentEvent;
import com.rentenia.backend.youtube.YouTubeClient;
import com.rentenia.backend.repository.VideoRepository;
import com.rentenia.backend.repository.model.VideoItem;
import com.rentenia.frontend.player.PlayerService;
import com.rentenia.frontend.videolist.VideoItemAdapter;
import com.rentenia.frontend.videolist.VideoListFragment;

import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.schedulers.Schedulers;

import java.util.ArrayList;
import java.util.List;

public class PlaylistItemsFragment extends VideoListFragment {
    /**
     * The first page creates the adapter and later pages append to it. Listeners are set again on
     * every page so the load-more closure holds the latest token; a null token makes load-more a
     * no-op and ends paging.
     */
    private void showResults(List<VideoItem> items, String playlistIds, final String nextPageToken) {
        VideoItemAdapter adapter = (VideoItemAdapter) recyclerView.getAdapter();
        if (adapter == null) {
            adapter = new VideoItemAdapter(items);
            recyclerView.setAdapter(adapter);
        } else {
            adapter.addItems(items);
            adapter.notifyDataSetChanged();
        }
        adapter.setOnItemClickListener(new BaseRecyclerAdapter.OnItemClickListener<VideoItem>() {
            @Override
            public void onItemClick(VideoItem videoItem) {
                PlayerService.startVideo(getContext(), videoItem.getVideoId());
            }

            @Override
            public void onItemLongClick(VideoItem videoItem) {
            }
        });
        adapter.setOnLoadMoreListener(() -> {
            if (nextPageToken != null)
                loadPlaylistItems(nextPageToken, playlistIds);
        });
        adapter.setClickListener((view, item) -> showItemMenu(view, item));

        setLoading(false);
        recyclerViewWrapper.refresh();
    }

    /**
     * The id string is stored in the arguments under EXTRA_PLAYLIST_IDS, which loadData reads
     * back.
     */
    public static PlaylistItemsFragment create(String playlistIds) {
        Bundle args = new Bundle();
        args.putString("EXTRA_PLAYLIST_IDS", playlistIds);
        PlaylistItemsFragment fragment = new PlaylistItemsFragment();
        fragment.setArguments(args);
        return fragment;
    }

    private void loadPlaylistItems(final String pageToken, final String playlistIds) {
        setLoading(true);

        YouTubeClient.getInstance().fetchPlaylistItems(playlistIds, pageToken)
                .map(response -> {
                    List<String> list = new ArrayList<>();
                    for (PlaylistItem entity : response.getItems()) {
                        list.add(entity.getSnippet().getResourceId().getVideoId());
                    }
                    return new Pair<>(list, response.getNextPageToken());
                })
                .flatMap(result ->
                        VideoRepository.getInstance().loadVideos(result.first)
                                .map(videos -> new Pair<>(videos, result.second))
                )
                .compose(bindUntilEvent(FragmentEvent.DESTROY))
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(result -> showResults(result.first, playlistIds, result.second), throwable -> {
                    // On failure the spinner is cleared and the error logged; items already shown
                    // stay, and no retry is made.
                    setLoading(false);
                    recyclerViewWrapper.refresh();

                    ErrorLogger.log(throwable);
                });
    }

    @Override
    protected void loadData() {
        loadPlaylistItems(null, getArguments().getString("EXTRA_PLAYLIST_IDS"));
    }
}
