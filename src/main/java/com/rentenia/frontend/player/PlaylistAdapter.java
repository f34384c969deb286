/*
 * Adapts the playback queue of VideoItems to a RecyclerView, drawing each row with
 * PlaylistViewHolder and marking the row of the current song as selected. Swipe and drag callbacks
 * from ItemActionListener change the shared items list in place and notify the RecyclerView. They
 * then report the change to an optional PlaylistListener: a removed video id, or the full new
 * order of ids.
 */
package com.rentenia.frontend.player;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.fastdeveloperkit.uikit.uitemplate.recyclerview.BaseRecyclerAdapter;
import com.rentenia.backend.repository.model.VideoItem;
import com.rentenia.frontend.widget.ItemActionListener;
import com.rentenia.in.R;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public class PlaylistAdapter extends BaseRecyclerAdapter<VideoItem, PlaylistViewHolder> implements ItemActionListener {

    private ItemMenuListener menuListener;
    private String currentSongId = null;
    private PlaylistListener playlistListener;

    PlaylistAdapter(List<VideoItem> list) {
        super(list);
    }

    /**
     * Linear scan returning the first row whose video id equals songId, or -1 when none matches,
     * including when songId is null.
     */
    private int indexOfSong(String songId) {
        for (int i = 0; i < items.size(); i++) {
            if (items.get(i).getVideoId().equals(songId)) {
                return i;
            }
        }
        return -1;
    }

    public PlaylistViewHolder createItemViewHolder(ViewGroup parent, int viewType) {
        return new PlaylistViewHolder(LayoutInflater.from(parent.getContext()).inflate(R.layout.layout_queue_item_view, parent, false));
    }

    @Override
    public void onItemSwiped(int position) {
        // The id is read before removal because the item is gone afterwards.
        String songId = items.get(position).getVideoId();
        items.remove(position);
        notifyItemRemoved(position);
        if (playlistListener != null) {
            playlistListener.onItemRemoved(songId);
        }
    }

    void setPlaylistListener(PlaylistListener playlistListener) {
        this.playlistListener = playlistListener;
    }

    public void bindItem(PlaylistViewHolder viewHolder, int position) {
        super.onBindViewHolder(viewHolder, position);
        viewHolder.bind(items.get(position), menuListener);
        // Marks the row selected when it holds the current song.
        viewHolder.itemView.setSelected(items.get(position).getVideoId().equals(currentSongId));
    }

    void setCurrentSong(String songId) {
        // Both the old and the new current rows are refreshed, so the old one loses its selected
        // state and the new one gains it.
        notifyItemChanged(indexOfSong(currentSongId));
        currentSongId = songId;
        notifyItemChanged(indexOfSong(currentSongId));
    }

    @Override
    public boolean onItemMoved(int fromPosition, int toPosition) {
        // Adjacent swaps carry the moved item step by step and shift the rows in between by one:
        // moving from 1 to 3 swaps (1,2) then (2,3), so the item ends at 3 and the old rows 2 and
        // 3 move to 1 and 2.
        if (fromPosition < toPosition) {
            for (int i = fromPosition; i < toPosition; i++) {
                Collections.swap(items, i, i + 1);
            }
        } else {
            for (int i = fromPosition; i > toPosition; i--) {
                Collections.swap(items, i, i - 1);
            }
        }
        notifyItemMoved(fromPosition, toPosition);
        if (playlistListener != null) {
            List<String> songIds = new ArrayList<>();
            for (VideoItem videoItem : items) {
                songIds.add(videoItem.getVideoId());
            }
            playlistListener.onQueueReordered(songIds);
        }
        return true;
    }

    @Override
    public void onBindViewHolder(PlaylistViewHolder holder, int position) {
        bindItem(holder, position);
    }

    @Override
    public PlaylistViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return createItemViewHolder(parent, viewType);
    }

    public interface PlaylistListener {
        void onQueueReordered(List<String> songIds);

        void onItemRemoved(String songId);
    }

    public interface ItemMenuListener {
        void onItemMenuClick(View menuButton, VideoItem item);
    }
}
