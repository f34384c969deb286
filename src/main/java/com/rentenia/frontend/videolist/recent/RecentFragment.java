/*
 * Shows the user's recent-play history as a swipe-to-remove list and keeps the stored history at
 * 50 entries or fewer. onViewCreated sets the title and starts loadRecentSongs. That method trims
 * and reads the recent ids on the io scheduler, maps them to VideoItems through RecentSongsMapper,
 * and passes them to showSongs on the main thread. Removals made in the adapter are deleted from
 * the recent table one id at a time.
 */
package com.rentenia.frontend.videolist.recent;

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
import com.rentenia.backend.repository.VideoRepository;
import com.rentenia.backend.repository.model.VideoItem;
import com.rentenia.frontend.player.PlayerService;
import com.rentenia.frontend.videolist.VideoItemAdapter;
import com.rentenia.frontend.videolist.VideoListFragment;
import com.rentenia.frontend.widget.SwipeDeleteCallback;
import com.trello.rxlifecycle2.android.FragmentEvent;
import com.rentenia.in.R;

import java.util.ArrayList;
import java.util.List;

/**
 * User playing history
 */

public class RecentFragment extends VideoListFragment {
    public RecentFragment() {
    }

    public static RecentFragment newInstance() {
        return new RecentFragment();
    }

    /**
     * Runs from onViewCreated instead of loadData, because loadData is left empty here.
     */
    private void loadRecentSongs() {
        setLoading(true);

        // keep the first 50 ids and delete the rest
        Single.create((SingleOnSubscribe<List<String>>) emitter -> {
            final List<String> songIds = AppDatabase.getInstance().getRecentDao().getIds();
            // With 73 stored ids, entries 0–49 are kept and 50–72 are removed; with 30 ids, min
            // gives 30, so the removed sublist is empty.
            final List<String> trimmedSongIds = songIds.subList(0, Math.min(50, songIds.size()));
            final List<String> removedSongIds = songIds.subList(Math.min(50, songIds.size()), songIds.size());

            // Deletes the surplus before emitting, so the stored history is already trimmed when
            // the list is shown.
            AppDatabase.getInstance().getRecentDao().deleteByIds(removedSongIds);
            emitter.onSuccess(trimmedSongIds);
        })
                .flatMap(RecentSongsMapper.create(VideoRepository.getInstance()))
                .compose(bindUntilEvent(FragmentEvent.DESTROY))
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(songs -> showSongs(songs),
                        throwable -> {
                            setLoading(false);
                            recyclerViewWrapper.refresh();
                            ErrorLogger.log(throwable);
                        });
    }

    private void showSongs(List<VideoItem> songs) {
        // The swipe helper is attached only when the adapter is first created.
        VideoItemAdapter adapter = (VideoItemAdapter) recyclerView.getAdapter();
        if (adapter == null) {
            adapter = new VideoItemAdapter(songs);
            recyclerView.setAdapter(adapter);
            SwipeDeleteCallback swipeHandler = new SwipeDeleteCallback(adapter);

            (new ItemTouchHelper(swipeHandler)).attachToRecyclerView(recyclerView);
        } else {
            // Clears the old items before setting the new list, so a reload replaces the contents
            // instead of adding to them.
            adapter.clearItems();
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

        // remove listener
        adapter.setChangeListener(new VideoItemAdapter.VideoChangeListener() {
            // Nothing is saved when the order changes, because recent entries have no stored
            // position here.
            @Override
            public void onOrderChanged(List<String> updatedIds) {
            }

            @Override
            public void onItemRemoved(String id) {
                // Deletes by id alone, since the recent table is not scoped by any playlist.
                Completable.create(emitter -> {
                    AppDatabase.getInstance().getRecentDao().deleteById(id);
                    emitter.onComplete();
                })
                        .compose(bindUntilEvent(FragmentEvent.DESTROY))
                        .subscribeOn(Schedulers.io())
                        .observeOn(AndroidSchedulers.mainThread())
                        .subscribe(() -> {
                            // Uses the list captured at bind time; Play All is hidden when it held
                            // at most one item.
                            if (songs.size() <= 1) {
                                playAllButton.setVisibility(View.GONE);
                            }

                            recyclerViewWrapper.refresh();
                        });
            }
        });


        setLoading(false);
        recyclerViewWrapper.refresh();

        // With two or more items, Play All starts the first video and queues the rest in list
        // order.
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
        // The title comes from a string resource, so this fragment needs no title argument.
        getActivity().setTitle(R.string.label_recent);
        loadRecentSongs();
    }

    /**
     * Left empty because loading starts in onViewCreated.
     */
    @Override
    protected void loadData() {
    }
}
