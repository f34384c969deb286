/*
 * Lists the playlists saved in the local database as a grid and lets the user open, rename or
 * remove them. onViewCreated calls loadPlaylists, which reads every entity on an io thread, maps
 * each one to a PlaylistItem and hands the list to showPlaylists on the main thread. A long press
 * opens showOptions, which leads to a rename dialog or a removal confirmation. Each of these
 * writes the database off the main thread and then updates the adapter in place. Every database
 * stream is bound to the fragment's DESTROY event, so its callbacks stop after the fragment is
 * destroyed.
 */
package com.rentenia.frontend.playlists.list;

import io.reactivex.Completable;
import io.reactivex.Single;
import io.reactivex.SingleOnSubscribe;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.schedulers.Schedulers;

import android.os.Bundle;
import android.support.v7.app.AlertDialog;
import android.view.View;
import android.widget.EditText;

import com.fastdeveloperkit.common.log.ErrorLogger;
import com.fastdeveloperkit.common.util.FragmentUtils;
import com.fastdeveloperkit.uikit.uitemplate.recyclerview.BaseRecyclerAdapter;
import com.rentenia.backend.database.room.AppDatabase;
import com.rentenia.backend.database.room.entity.PlaylistEntity;
import com.rentenia.frontend.videolist.playlist.PlaylistFragment;
import com.rentenia.frontend.playlists.BasePlaylistsFragment;
import com.rentenia.frontend.playlists.PlaylistAdapter;
import com.rentenia.frontend.playlists.PlaylistItem;
import com.rentenia.in.R;
import com.trello.rxlifecycle2.android.FragmentEvent;

import java.util.ArrayList;
import java.util.List;

public class PlaylistsFragment extends BasePlaylistsFragment {

    private void loadPlaylists() {
        // The success path, through showPlaylists, and the error path both turn the dialog off
        // again.
        setLoading(true);

        // The DAO call sits inside create, so it runs on the io scheduler set by subscribeOn below
        // and not on the calling thread.
        Single.create((SingleOnSubscribe<List<PlaylistEntity>>) emitter -> {
            emitter.onSuccess(AppDatabase.getInstance().getPlaylistDao().getAll());
        }).map(playlists -> {
            List<PlaylistItem> list = new ArrayList<>();
            for (PlaylistEntity playlist : playlists) {
                list.add(new PlaylistItem(playlist));
            }
            return list;
        }).compose(bindUntilEvent(FragmentEvent.DESTROY)).subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread()).subscribe(playlists -> {
            showPlaylists(playlists);
        }, e -> {
            // On failure the dialog is hidden and the wrapper refreshed so the screen leaves its
            // loading state; the error is only logged.
            setLoading(false);
            recyclerViewWrapper.refresh();
            ErrorLogger.log(e);
        });
    }

    private void showOptions(PlaylistItem playlist) {
        CharSequence[] items = new CharSequence[]{getString(R.string.label_rename), getString(R.string.label_remove)};
        new AlertDialog.Builder(getContext())
                .setTitle(playlist.getTitle())
                .setItems(items, (dialog, which) -> {
                    // which is the index into items: 0 is rename and 1 is remove, matching the
                    // order of the array above.
                    if (which == 0) {
                        showRenameDialog(playlist);
                    } else if (which == 1) {
                        confirmRemove(playlist);
                    }
                })
                .show();
    }

    private void renamePlaylist(PlaylistItem playlist, String newTitle) {
        Completable.create(emitter -> {
            // The entity is rebuilt with the new title and the current thumbnail, and the id is
            // parsed back from the item's text, e.g. "7" gives 7, so the update targets the same
            // row.
            PlaylistEntity playlistEntity = new PlaylistEntity(Integer.parseInt(playlist.getId()), newTitle, playlist.getThumbnailUrl());
            AppDatabase.getInstance().getPlaylistDao().update(playlistEntity);
            emitter.onComplete();
        }).compose(bindUntilEvent(FragmentEvent.DESTROY)).subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread()).subscribe(() -> {
            // The item is changed only after the write succeeds, and its position is looked up so
            // only that cell rebinds.
            PlaylistAdapter adapter = (PlaylistAdapter) recyclerView.getAdapter();
            playlist.setTitle(newTitle);
            adapter.notifyItemChanged(adapter.getPosition(playlist));
        }, ErrorLogger::log);
    }

    private void showRenameDialog(PlaylistItem playlist) {
        EditText editText = new EditText(getContext());
        editText.setText(playlist.getTitle());
        // Puts the cursor after the current title so typing appends to it.
        editText.setSelection(playlist.getTitle().length());

        new AlertDialog.Builder(getContext())
                .setTitle(playlist.getTitle())
                .setView(editText)
                .setPositiveButton(android.R.string.ok, (dialog, which) -> renamePlaylist(playlist, editText.getText().toString()))
                .setNegativeButton(android.R.string.cancel, (dialog, which) -> {})
                .show();
    }

    private void showPlaylists(List<PlaylistItem> playlists) {
        PlaylistAdapter playlistAdapter = (PlaylistAdapter) recyclerView.getAdapter();
        // The first load creates the adapter; later loads reuse it, replace its items and redraw
        // every cell.
        if (playlistAdapter == null) {
            playlistAdapter = new PlaylistAdapter(playlists);
            recyclerView.setAdapter(playlistAdapter);
        } else {
            playlistAdapter.clearItems();
            playlistAdapter.addItems(playlists);
            playlistAdapter.notifyDataSetChanged();
        }

        playlistAdapter.setOnItemClickListener(new BaseRecyclerAdapter.OnItemClickListener<PlaylistItem>() {
            @Override
            public void onItemClick(PlaylistItem item) {
                getActivity().setTitle(item.getTitle());
                // The activity title becomes the playlist name, and the content container switches
                // to that playlist's video list, using the id parsed back to an int.
                FragmentUtils.replaceFragment(getFragmentManager(), PlaylistFragment.newInstance(Integer.parseInt(item.getId())), R.id.content, true, true);
            }

            @Override
            public void onItemLongClick(PlaylistItem item) {
                showOptions(item);
            }
        });

        // Loading ends only after the adapter and listener are in place, and the wrapper is
        // refreshed after the items change.
        setLoading(false);
        recyclerViewWrapper.refresh();
    }

    private void confirmRemove(PlaylistItem playlist) {
        new AlertDialog.Builder(getContext())
                .setTitle(playlist.getTitle())
                .setMessage(R.string.msg_do_you_want_to_remove)
                .setPositiveButton(android.R.string.ok, (dialog, which) -> removePlaylist(playlist))
                .setNegativeButton(android.R.string.cancel, (dialog, which) -> {})
                .show();
    }

    private void removePlaylist(PlaylistItem playlist) {
        Completable.create(emitter -> {
            // The row is deleted by the id parsed from the item; the adapter changes only after
            // the delete completes, on the main thread.
            AppDatabase.getInstance().getPlaylistDao().deleteById(Integer.parseInt(playlist.getId()));
            emitter.onComplete();
        }).compose(bindUntilEvent(FragmentEvent.DESTROY)).subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread()).subscribe(() -> {
            PlaylistAdapter adapter = (PlaylistAdapter) recyclerView.getAdapter();
            adapter.removeItem(playlist);
            recyclerView.getAdapter().notifyDataSetChanged();
            // The wrapper is refreshed only when this removal leaves the list empty.
            if (adapter.getItemCount() == 0) recyclerViewWrapper.refresh();
        }, ErrorLogger::log);
    }

    public static PlaylistsFragment newInstance() {
        // The bundle stays empty; nothing in this fragment reads arguments.
        Bundle args = new Bundle();

        PlaylistsFragment fragment = new PlaylistsFragment();
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        getActivity().setTitle(R.string.label_playlists);

        // Runs after onCreateView has built recyclerView and recyclerViewWrapper, which the load
        // callbacks use. Because this runs on every view creation, the list is reloaded even when
        // the cached view is reused.
        loadPlaylists();
    }

    /**
     * Left empty because content is loaded from onViewCreated, while setupContent runs only on the
     * first onCreateView.
     */
    @Override
    protected void setupContent() {
    }

}
