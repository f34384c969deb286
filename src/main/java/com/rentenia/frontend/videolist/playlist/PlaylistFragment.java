/*
 * Shows one stored playlist as a reorderable, swipeable video list and saves reorder and removal
 * changes back to the playlist table. loadData reads the playlist id from the arguments and calls
 * loadPlaylist. loadPlaylist fetches the stored video ids on the io scheduler, turns them into
 * VideoItems through PlaylistSongsMapper, and hands them to showSongs on the main thread.
 * showSongs binds the adapter and its listeners, and those listeners write changes for the same
 * playlist id through the playlist DAO. Each Rx chain is bound until the fragment's DESTROY event,
 * so its callbacks stop once the fragment is destroyed.
 */
package com.rentenia.frontend.videolist.playlist;

import io.reactivex.Completable;
import io.reactivex.Single;
import io.reactivex.SingleOnSubscribe;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.schedulers.Schedulers;

import android.os.Bundle;
import android.support.v7.widget.helper.ItemTouchHelper;
import android.view.View;

import com.fastdeveloperkit.common.log.ErrorLogger;
import com.fastdeveloperkit.uikit.uitemplate.recyclerview.BaseRecyclerAdapter;
import com.rentenia.backend.database.room.AppDatabase;
import com.rentenia.backend.database.room.entity.PlaylistEntry;
import com.rentenia.backend.repository.VideoRepository;
import com.rentenia.backend.repository.model.VideoItem;
import com.rentenia.frontend.player.PlayerService;
import com.rentenia.frontend.videolist.VideoItemAdapter;
import com.rentenia.frontend.videolist.VideoListFragment;
import com.rentenia.frontend.widget.DragSwipeCallback;
import com.trello.rxlifecycle2.android.FragmentEvent;

import java.util.ArrayList;
import java.util.List;

/**
 * Customized user playlist
 */

public class PlaylistFragment extends VideoListFragment {
    /**
     * Activity title captured in loadData and re-applied in onViewCreated.
     */
    private CharSequence title;

    public PlaylistFragment() {
    }


    /**
     * The id is stored under "EXTRA_PLAYLIST_ID", which is the key loadData reads back.
     */
    public static PlaylistFragment newInstance(int id) {
        Bundle args = new Bundle();
        args.putInt("EXTRA_PLAYLIST_ID", id);

        PlaylistFragment fragment = new PlaylistFragment();
        fragment.setArguments(args);
        return fragment;
    }

    /**
     * Sets the loading state first; both the success path (showSongs) and the error path clear it
     * again.
     */
    private void loadPlaylist(final int id) {
        setLoading(true);

        // The DAO read runs inside Single.create, so subscribeOn(io) moves it off the main thread,
        // and the flatMap swaps the id list for the repository's VideoItems.
        Single.create((SingleOnSubscribe<List<String>>) emitter -> emitter.onSuccess(AppDatabase.getInstance().getPlaylistItemDao().getItemIds(id)))
                .flatMap(PlaylistSongsMapper.create(VideoRepository.getInstance()))
                .compose(bindUntilEvent(FragmentEvent.DESTROY))
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(songIds -> showSongs(songIds, id),
                        throwable -> {
                            // On failure the loading state is still cleared and the list
                            // refreshed, so the screen does not stay in its loading state; the
                            // error is only logged.
                            setLoading(false);
                            recyclerViewWrapper.refresh();
                            ErrorLogger.log(throwable);
                        });
    }

    private void showSongs(List<VideoItem> songs, int id) {
        // Reuses the adapter on later loads, so the ItemTouchHelper below is attached once, on the
        // first load only.
        VideoItemAdapter adapter = (VideoItemAdapter) recyclerView.getAdapter();
        if (adapter == null) {
            adapter = new VideoItemAdapter(songs);
            recyclerView.setAdapter(adapter);

            // Drag and swipe gestures go to the adapter, which reports them through the change
            // listener set below.
            DragSwipeCallback callback = new DragSwipeCallback(adapter);
            new ItemTouchHelper(callback)
                    .attachToRecyclerView(recyclerView);
        } else {
            // Listeners below are set again on every call so they capture the newest songs list
            // and playlist id.
            adapter.setItems(songs);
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

        // menu handler
        adapter.setClickListener((v, video) -> showItemMenu(v, video));

        // remove and reorder listener
        adapter.setChangeListener(new VideoItemAdapter.VideoChangeListener() {
            @Override
            public void onOrderChanged(List<String> updatedIds) {
                // Stores each id's list index as its position; for example [a, b, c] becomes (a,
                // id, 0), (b, id, 1), (c, id, 2).
                Completable.create(emitter -> {
                    List<PlaylistEntry> entries = new ArrayList<>();
                    for (int i = 0; i < updatedIds.size(); i++)
                        entries.add(new PlaylistEntry(updatedIds.get(i), id, i));
                    AppDatabase.getInstance().getPlaylistItemDao().updateAll(entries);
                })
                        .compose(bindUntilEvent(FragmentEvent.DESTROY))
                        .subscribeOn(Schedulers.io())
                        .observeOn(AndroidSchedulers.mainThread())
                        .subscribe(() -> {
                            // nothing
                        }, ErrorLogger::log);
            }

            @Override
            public void onItemRemoved(String songId) {
                Completable
                        .create(emitter -> {
                            // Removes only this song's row for the current playlist id, then
                            // completes so the UI update below runs.
                            AppDatabase.getInstance().getPlaylistItemDao().delete(songId, id);
                            emitter.onComplete();
                        })
                        .compose(bindUntilEvent(FragmentEvent.DESTROY))
                        .subscribeOn(Schedulers.io())
                        .observeOn(AndroidSchedulers.mainThread())
                        .subscribe(() -> {
                            // Checks the list captured when showSongs ran; Play All is hidden when
                            // that list held at most one item.
                            if (songs.size() <= 1) {
                                playAllButton.setVisibility(View.GONE);
                            }

                            recyclerViewWrapper.refresh();
                        });
            }
        });


        // Loading is cleared only after the adapter and its listeners are in place.
        setLoading(false);
        recyclerViewWrapper.refresh();

        // Play All appears only for two or more songs; with three songs it starts song 0 and
        // queues songs 1 and 2.
        if (songs.size() > 1) {
            playAllButton.setVisibility(View.VISIBLE);
            playAllButton.setOnClickListener(v -> {
                PlayerService.startVideo(getContext(), songs.get(0).getVideoId());

                ArrayList<String> queue = new ArrayList<>();
                for (VideoItem videoItem : songs.subList(1, songs.size()))
                    queue.add(videoItem.getVideoId());

                PlayerService.startQueue(getContext(), queue);
            });
        } else {
            playAllButton.setVisibility(View.GONE);
        }
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // Sets the activity title from the field filled in loadData.
        getActivity().setTitle(title);
    }

    @Override
    protected void loadData() {
        // Keeps the current activity title so onViewCreated can set it again.
        this.title = getActivity().getTitle();
        loadPlaylist(getArguments().getInt("EXTRA_PLAYLIST_ID"));
    }
}
