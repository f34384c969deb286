/*
 * Paged list of the most popular videos for one country. loadData takes the country from the SIM,
 * or from the default locale when the SIM gives none, and loadTrending then fetches pages from
 * YouTubeClient. Each page is written to the local video table before being turned into list
 * items. showResults appends them and rewires load-more with the next page token until none
 * remains.
 */
package com.rentenia.frontend.videolist.trending;

import android.content.Context;
import android.os.Bundle;
import android.telephony.TelephonyManager;
import android.util.Pair;
import android.view.View;

import com.fastdeveloperkit.core.util.CountryUtils;
import com.fastdeveloperkit.common.log.ErrorLogger;
import com.fastdeveloperkit.uikit.uitemplate.recyclerview.BaseRecyclerAdapter;
import com.google.api.services.youtube.model.Video;
import com.trello.rxlifecycle2.android.FragmentEvent;
import com.rentenia.backend.database.room.AppDatabase;
import com.rentenia.backend.database.room.entity.VideoRecord;
import com.rentenia.backend.youtube.YouTubeClient;
import com.rentenia.backend.repository.model.VideoItem;
import com.rentenia.frontend.player.PlayerService;
import com.rentenia.frontend.videolist.VideoItemAdapter;
import com.rentenia.frontend.videolist.VideoListFragment;
import com.rentenia.in.R;

import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.schedulers.Schedulers;

import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

public class TrendingFragment extends VideoListFragment {
    /**
     * Set by loadData before the first fetch and reused for every later page, so all pages come
     * from the same country.
     */
    private String countryCode = null;

    public static TrendingFragment create() {
        Bundle args = new Bundle();
        TrendingFragment fragment = new TrendingFragment();
        fragment.setArguments(args);
        return fragment;
    }

    /**
     * The first page creates the adapter and later pages append to it. Listeners are set again
     * each time so load-more uses the newest token.
     */
    private void showResults(List<VideoItem> items, final String nextPageToken) {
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
                loadTrending(nextPageToken);
        });
        adapter.setClickListener((view, item) -> showItemMenu(view, item));

        setLoading(false);
        recyclerViewWrapper.refresh();
    }

    private void loadTrending(final String pageToken) {
        setLoading(true);

        YouTubeClient.getInstance().fetchMostPopularVideos(countryCode, pageToken)
                .doOnSuccess(response -> {
                    List<VideoRecord> records = new ArrayList<>();
                    for (Video video : response.getItems()) {
                        records.add(new VideoRecord(video));
                    }
                    AppDatabase.getInstance().getVideoDao().insertAll(records);
                })
                .map(response -> {
                    List<VideoItem> list = new ArrayList<>();
                    for (Video entity : response.getItems()) {
                        list.add(new VideoItem(entity));
                    }

                    // The token is null on the last page, which makes load-more in showResults do
                    // nothing.
                    return new Pair<>(list, response.getNextPageToken());
                })
                .compose(bindUntilEvent(FragmentEvent.DESTROY))
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(result -> showResults(result.first, result.second), throwable -> {
                    // A failed page clears the spinner and keeps the items already shown; the
                    // error is only logged.
                    setLoading(false);
                    recyclerViewWrapper.refresh();

                    ErrorLogger.log(throwable);
                });
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        // Sets the activity title to this tab's label each time the view is created.
        getActivity().setTitle(R.string.label_trending);
    }

    @Override
    protected void loadData() {
        // Each call overwrites any earlier country whenever the telephony service is available.
        TelephonyManager manager = (TelephonyManager) getActivity().getSystemService(Context.TELEPHONY_SERVICE);
        if (manager != null) {
            countryCode = manager.getSimCountryIso();
        }

        // Without a SIM country, fall back to the country of the default locale
        if (countryCode == null || countryCode.isEmpty()) {
            // getISO3Country gives a three-letter code (for example "USA" for an en_US locale),
            // which CountryUtils converts for the request.
            countryCode = CountryUtils.fromIso3(Locale.getDefault().getISO3Country());
        }

        loadTrending(null);
    }
}
