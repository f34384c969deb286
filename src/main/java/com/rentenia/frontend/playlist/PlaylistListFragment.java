/*
 * Shows playlists fetched from YouTubeClient for the ids in the arguments, a page at a time, and
 * opens a playlist's items when one is tapped. setupContent reads the title and ids and requests
 * the first page. loadPlaylists fetches on an io thread, turns each Playlist into a PlaylistItem,
 * and hands the list and the next page token to showPlaylists on the main thread. showPlaylists
 * creates or extends the adapter and sets a load-more listener holding that token, so each page
 * chains the request for the next.
 */
package com.rentenia.frontend.playlist;

import android.os.Bundle;
import android.text.TextUtils;
import android.util.Pair;
import android.view.View;

import com.fastdeveloperkit.common.log.ErrorLogger;
import com.fastdeveloperkit.common.util.FragmentUtils;
import com.fastdeveloperkit.uikit.uitemplate.recyclerview.BaseRecyclerAdapter;
import com.google.api.services.youtube.model.Playlist;
import com.rentenia.backend.youtube.YouTubeClient;
import com.trello.rxlifecycle2.android.FragmentEvent;
import com.rentenia.frontend.playlists.BasePlaylistsFragment;
import com.rentenia.frontend.playlists.PlaylistAdapter;
import com.rentenia.frontend.playlists.PlaylistItem;
import com.rentenia.frontend.videolist.playlistitems.PlaylistItemsFragment;

import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.schedulers.Schedulers;
import com.rentenia.in.R;

import java.util.ArrayList;
import java.util.List;

public class PlaylistListFragment extends BasePlaylistsFragment {
    private CharSequence title;

    /**
     * Both values go into the arguments under the keys that setupContent reads back; a null or
     * empty title later falls back to the activity's current title.
     */
    public static PlaylistListFragment newInstance(String playlistIds, String title) {
        Bundle args = new Bundle();
        args.putString("EXTRA_PLAYLIST_IDS", playlistIds);
        args.putString("EXTRA_TITLE", title);
        PlaylistListFragment fragment = new PlaylistListFragment();
        fragment.setArguments(args);
        return fragment;
    }

    /**
     * An existing adapter gets this page's items after its current ones. Otherwise a new
     * adapter is created.
     */
    private void showPlaylists(List<PlaylistItem> items, String playlistIds, String nextPageToken) {
        // The adapter is null only for the first page; later pages reuse it, so its list keeps
        // growing across loads.
        PlaylistAdapter adapter = (PlaylistAdapter) recyclerView.getAdapter();
        if (adapter == null) {
            adapter = new PlaylistAdapter(items);
            recyclerView.setAdapter(adapter);
        } else {
            adapter.addItems(items);
            adapter.notifyDataSetChanged();
        }
        // The click listener is installed again on every page; a tap titles the activity with the
        // playlist and replaces the content container with that playlist's items fragment.
        adapter.setOnItemClickListener(new BaseRecyclerAdapter.OnItemClickListener<PlaylistItem>() {
            @Override
            public void onItemClick(PlaylistItem item) {
                getActivity().setTitle(item.getTitle());
                FragmentUtils.replaceFragment(getFragmentManager(),
                        PlaylistItemsFragment.create(item.getId()),
                        R.id.content, true, true);
            }

            @Override
            public void onItemLongClick(PlaylistItem item) {
            }
        });
        // Loads the next page when the list reaches its end
        adapter.setOnLoadMoreListener(()->{
            // This is the token from this page's response; a null token marks the last page, so
            // reaching the end then loads nothing. Each page replaces the listener, so the newest
            // token is the one used.
            if (nextPageToken != null) {
                loadPlaylists(nextPageToken, playlistIds);
            }
        });
        setLoading(false);
        recyclerViewWrapper.refresh();
    }

    private void loadPlaylists(String pageToken, String playlistIds) {
        setLoading(true);
        // Fetching and mapping run on an io thread and results arrive on the main thread; the
        // chain is dropped at DESTROY so neither callback runs on a destroyed fragment.
        YouTubeClient.getInstance()
                .fetchPlaylists(playlistIds, pageToken)
                .map(playlistListResponse -> {
                    List<PlaylistItem> playlistItems = new ArrayList<>();
                    for (Playlist playlist : playlistListResponse.getItems()) {
                        playlistItems.add(new PlaylistItem(playlist));
                    }
                    return new Pair<>(playlistItems, playlistListResponse.getNextPageToken());
                }).compose(bindUntilEvent(FragmentEvent.DESTROY))
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(result -> showPlaylists(result.first, playlistIds, result.second),
                        e -> {
                    // On failure loading is turned off and the wrapper refreshed, as on success,
                    // and the error is only logged; rows already shown stay.
                    setLoading(false);
                    recyclerViewWrapper.refresh();
                            ErrorLogger.log(e);
                        });
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        getActivity().setTitle(title);
    }

    @Override
    protected void setupContent() {
        title = getArguments().getString("EXTRA_TITLE");
        if (TextUtils.isEmpty(title)) {
            title = getActivity().getTitle();
        }
        loadPlaylists(null, getArguments().getString("EXTRA_PLAYLIST_IDS"));
    }
}
