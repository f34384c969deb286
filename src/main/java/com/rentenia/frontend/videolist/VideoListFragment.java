/*
 * Base screen for lists of videos: it builds its view once, with a play-all button and a
 * RecyclerView placed in a wrapper, then calls the subclass's loadData. showItemMenu offers
 * queuing a video in PlayerService or adding it to a stored playlist. For playlists, the list is
 * read from the Room database and shown in a chooser, and the pick adds an entry; the chooser can
 * instead prompt for a new playlist, which is inserted first and then receives the entry. Database
 * work runs on an io thread, results come back on the main thread, and the chains end when the
 * fragment is destroyed.
 */
package com.rentenia.frontend.videolist;

import io.reactivex.Completable;
import io.reactivex.Single;
import io.reactivex.SingleOnSubscribe;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.schedulers.Schedulers;

import android.os.Bundle;
import android.support.design.widget.Snackbar;
import android.support.v7.app.AlertDialog;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.PopupMenu;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ImageView;

import com.fastdeveloperkit.common.log.ErrorLogger;
import com.fastdeveloperkit.common.util.DisplayUtils;
import com.mikepenz.google_material_typeface_library.GoogleMaterial;
import com.mikepenz.iconics.IconicsDrawable;
import com.rentenia.backend.database.room.AppDatabase;
import com.rentenia.backend.database.room.entity.PlaylistEntity;
import com.rentenia.backend.database.room.entity.PlaylistEntry;
import com.rentenia.backend.repository.model.VideoItem;
import com.rentenia.frontend.BaseFragment;
import com.rentenia.frontend.player.PlayerService;
import com.rentenia.frontend.playlists.PlaylistItem;
import com.rentenia.frontend.widget.BottomSpacingItemDecoration;
import com.rentenia.frontend.widget.RecyclerViewWrapper;
import com.trello.rxlifecycle2.android.FragmentEvent;
import com.rentenia.in.R;

import java.util.ArrayList;
import java.util.List;

public abstract class VideoListFragment extends BaseFragment {
    /**
     * Created in code rather than inflated, and left for subclasses to give an adapter.
     */
    protected RecyclerView recyclerView;

    protected View playAllButton;
    protected RecyclerViewWrapper recyclerViewWrapper;

    /**
     * Kept across onCreateView calls so the same view tree and its fields are reused.
     */
    private View rootView;

    /**
     * Called once per fresh inflation, after the list, wrapper and play-all button are assigned.
     */
    protected abstract void loadData();

    private void showCreatePlaylistDialog(final VideoItem videoItem) {
        // The entered text goes to createPlaylistAndAdd as it is, so an empty title is accepted.
        final EditText editText = new EditText(getContext());
        new AlertDialog.Builder(getContext())
                .setTitle(R.string.msg_create_playlist)
                .setView(editText)
                .setPositiveButton(android.R.string.ok, (dialog, which) ->
                        createPlaylistAndAdd(videoItem, editText.getText().toString()))
                .setNegativeButton(android.R.string.cancel, (dialog, which) -> {
                })
                .show();
    }

    private void addVideoToPlaylist(final VideoItem videoItem, final PlaylistEntity entity,
                                    boolean updateThumbnail) {
        Completable.create(e -> {
            // When asked, the playlist's thumbnail becomes this video's and the row is updated
            // before the entry is added.
            if (updateThumbnail) {
                entity.setThumbnailUrl(videoItem.getThumbnailUrl());
                AppDatabase.getInstance().getPlaylistDao().update(entity);
            }
            // The count taken before inserting becomes the new entry's position, so a playlist
            // holding 3 entries gets the video at 3, after them.
            int currentCount = AppDatabase.getInstance().getPlaylistItemDao().countByPlaylist(entity.getId());
            AppDatabase.getInstance().getPlaylistItemDao().insert(new PlaylistEntry(videoItem.getVideoId(), entity.getId(), currentCount));
            e.onComplete();
        }).compose(bindUntilEvent(FragmentEvent.DESTROY))
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(() -> Snackbar.make(rootView, R.string.msg_added, Snackbar.LENGTH_SHORT).show(),
                        ErrorLogger::log);
    }

    private void createPlaylistAndAdd(final VideoItem videoItem, final String playlistTitle) {
        Single.create((SingleOnSubscribe<PlaylistEntity>) e -> {
            // The insert returns the new row id, cast to int, and the entity is rebuilt with it so
            // the entry added next points at the stored row.
            int id = (int) AppDatabase.getInstance().getPlaylistDao().insert(
                    new PlaylistEntity(playlistTitle, videoItem.getThumbnailUrl()));

            PlaylistEntity entity = new PlaylistEntity(id, playlistTitle,
                    videoItem.getThumbnailUrl());
            e.onSuccess(entity);
        }).compose(bindUntilEvent(FragmentEvent.DESTROY))
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(entity ->
                                addVideoToPlaylist(videoItem, entity, false),
                        ErrorLogger::log);
    }

    private void showPlaylistChooser(final VideoItem videoItem,
                                     final List<PlaylistItem> playlists) {
        // Titles keep the playlists' order, so the dialog's index maps straight back to a
        // playlist.
        final CharSequence[] items = new CharSequence[playlists.size()];
        for (int i = 0; i < playlists.size(); i++) {
            items[i] = playlists.get(i).getTitle();
        }

        new AlertDialog.Builder(getContext())
                .setTitle(R.string.label_playlists)
                .setItems(items, (dialog, which) -> {
                    PlaylistItem item = playlists.get(which);
                    // The string id is parsed to an int, so a non-numeric id throws
                    // NumberFormatException in the click handler; choosing an existing playlist
                    // sets its thumbnail to this video's.
                    addVideoToPlaylist(videoItem, new PlaylistEntity(
                            Integer.parseInt(item.getId()),
                            item.getTitle(), item.getThumbnailUrl()), true);
                }).setNeutralButton(R.string.label_create, (dialog, which) ->
                        showCreatePlaylistDialog(videoItem))
                .show();
    }

    protected void showItemMenu(View anchorView, final VideoItem videoItem) {
        PopupMenu menu = new PopupMenu(getContext(), anchorView);
        menu.getMenu()
                .add(getString(R.string.msg_add_to_queue))
                .setOnMenuItemClickListener(item -> {
                    PlayerService.cueVideo(getContext(), videoItem.getVideoId());
                    return true;
                });

        menu.getMenu()
                .add(getString(R.string.msg_add_to_playlist))
                .setOnMenuItemClickListener(item -> {
                    // The DAO query and the mapping run on the io thread, and the chooser opens on
                    // the main thread.
                    Single.create((SingleOnSubscribe<List<PlaylistEntity>>) e -> {
                        e.onSuccess(AppDatabase.getInstance().getPlaylistDao().getAll());
                    }).map(playlists -> {
                        List<PlaylistItem> playlistItems = new ArrayList<>();
                        for (PlaylistEntity entity : playlists) {
                            playlistItems.add(new PlaylistItem(entity));
                        }
                        return playlistItems;
                    }).compose(bindUntilEvent(FragmentEvent.DESTROY))
                            .subscribeOn(Schedulers.io())
                            .observeOn(AndroidSchedulers.mainThread())
                            .subscribe(playlists -> showPlaylistChooser(videoItem, playlists));
                    return true;
                });

        menu.show();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Reuse the view inflated earlier
        if (rootView != null) {
            // Returning early also skips loadData, so data loads once per inflated view.
            return rootView;
        }
        rootView = inflater.inflate(R.layout.fragment_video_items, container, false);
        playAllButton = rootView.findViewById(R.id.playAllBtn);
        ImageView imageView = rootView.findViewById(R.id.playAllBtnIcon);
        imageView.setImageDrawable(new IconicsDrawable(getContext(),
                GoogleMaterial.Icon.gmd_play_arrow)
                .colorRes(R.color.colorAccent)
                .sizeDp(18));
        recyclerViewWrapper = rootView.findViewById(R.id.recyclerViewWrapper);

        recyclerView = new RecyclerView(getContext());
        // Five dp, converted to pixels for this device, is handed to the bottom spacing
        // decoration.
        int spacing = DisplayUtils.dpToPx(getContext(), 5);
        recyclerView.addItemDecoration(new BottomSpacingItemDecoration(spacing));
        recyclerView.setLayoutManager(new LinearLayoutManager(getContext()));
        recyclerViewWrapper.setRecyclerView(recyclerView);
        loadData();
        return rootView;
    }
}
