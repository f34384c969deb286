/*
 * Runs a YouTube video search and shows the results as a paged list that grows as the user
 * scrolls. loadData reads the query, order and title arguments and calls search with no page
 * token. search gets a results page, pulls out the video ids and the next-page token, loads
 * VideoItems for those ids from the repository, and passes both to showResults. showResults adds
 * the items to the adapter and installs a load-more listener that calls search again with that
 * token.
 */
package com.rentenia.frontend.videolist.search;

import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.schedulers.Schedulers;

import android.os.Bundle;
import android.text.TextUtils;
import android.util.Pair;
import android.view.View;

import com.fastdeveloperkit.common.log.ErrorLogger;
import com.fastdeveloperkit.uikit.uitemplate.recyclerview.BaseRecyclerAdapter;
import com.google.api.services.youtube.model.SearchResult;
import com.trello.rxlifecycle2.android.FragmentEvent;
import com.rentenia.backend.youtube.YouTubeClient;
import com.rentenia.backend.repository.VideoRepository;
import com.rentenia.backend.repository.model.VideoItem;
import com.rentenia.frontend.player.PlayerService;
import com.rentenia.frontend.videolist.VideoItemAdapter;
import com.rentenia.frontend.videolist.VideoListFragment;

import java.util.ArrayList;
import java.util.List;

/**
 * Search videos
 */

public class SearchFragment extends VideoListFragment {
    /**
     * Title from arguments, or the activity title when the argument is empty.
     */
    private CharSequence title;
    /**
     * Sort order passed to every search call, including later pages.
     */
    private String order;

    public SearchFragment() {
    }

    /**
     * All three values are stored under the keys loadData reads back.
     */
    public static SearchFragment newInstance(String query, String order, String title) {
        Bundle args = new Bundle();
        args.putString("EXTRA_QUERY", query);
        args.putString("EXTRA_ORDER", order);
        args.putString("EXTRA_TITLE", title);

        SearchFragment fragment = new SearchFragment();
        fragment.setArguments(args);
        return fragment;
    }

    /**
     * Each call replaces the load-more listener, so the next page request always uses the newest
     * token.
     */
    private void showResults(List<VideoItem> videoList, final String query, final String nextPageToken) {
        VideoItemAdapter adapter = (VideoItemAdapter) recyclerView.getAdapter();

        if (adapter == null) {
            adapter = new VideoItemAdapter(videoList);
            recyclerView.setAdapter(adapter);
        } else {
            // Appends rather than replaces, because later calls carry the next page of the same
            // query.
            adapter.addItems(videoList);
            adapter.notifyDataSetChanged();
        }

        // click handler
        adapter.setOnItemClickListener(new BaseRecyclerAdapter.OnItemClickListener<VideoItem>() {
            @Override
            public void onItemClick(VideoItem data) {
                PlayerService.startVideo(getContext(), data.getVideoId());
            }

            @Override
            public void onItemLongClick(VideoItem data) {
                //none
            }
        });

        // loadmore handler
        adapter.setOnLoadMoreListener(() -> {
            // A null token means there is no further page, so scrolling to the end does nothing.
            if (nextPageToken != null)
                search(nextPageToken, query);
        });

        // menu handler
        adapter.setClickListener((v, video) -> showItemMenu(v, video));


        setLoading(false);
        recyclerViewWrapper.refresh();
    }

    /**
     * A null pageToken requests the first page.
     */
    private void search(String pageToken, String query) {
        setLoading(true);

        // search with the given word
        YouTubeClient.getInstance().searchVideos(query, order, pageToken)
                .map(searchListResponse -> {
                    // put ids in a list
                    List<String> ids = new ArrayList<>();
                    // Keeps the ids in result order so the repository lookup can be matched to the
                    // search ranking.
                    for (SearchResult item : searchListResponse.getItems())
                        ids.add(item.getId().getVideoId());

                    // Carries the next-page token beside the ids so it survives the repository
                    // lookup in the flatMap.
                    return new Pair<>(ids, searchListResponse.getNextPageToken());
                })
                .flatMap(input -> VideoRepository.getInstance().loadVideos(input.first)
                        .map(res -> new Pair<>(res, input.second)))
                .compose(bindUntilEvent(FragmentEvent.DESTROY))
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(ids -> showResults(ids.first, query, ids.second),
                        throwable -> {
                            // On failure loading is cleared and the error logged; items already
                            // shown stay in place.
                            setLoading(false);
                            recyclerViewWrapper.refresh();
                            ErrorLogger.log(throwable);
                        });
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        getActivity().setTitle(title);
    }

    @Override
    protected void loadData() {
        // Falls back to the activity title when the argument is null or empty.
        this.title = getArguments().getString("EXTRA_TITLE");

        if (TextUtils.isEmpty(title))
            title = getActivity().getTitle();

        this.order = getArguments().getString("EXTRA_ORDER");
        // Starts from the first page, since no token is passed.
        search(null, getArguments().getString("EXTRA_QUERY"));
    }
}
