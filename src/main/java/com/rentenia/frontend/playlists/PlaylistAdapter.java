/*
 * Adapts a list of PlaylistItem to cards inflated from the playlist layout, and a
 * PlaylistViewHolder fills each card.
 */
package com.rentenia.frontend.playlists;

import android.view.LayoutInflater;
import android.view.ViewGroup;

import com.fastdeveloperkit.uikit.uitemplate.recyclerview.BaseRecyclerAdapter;
import com.rentenia.in.R;

import java.util.List;

public class PlaylistAdapter extends BaseRecyclerAdapter<PlaylistItem, PlaylistViewHolder> {

    public PlaylistAdapter(List<PlaylistItem> items) {
        super(items);
    }

    @Override
    public PlaylistViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return new PlaylistViewHolder(LayoutInflater.from(parent.getContext()).inflate(R.layout.layout_playlist_view, parent, false));
    }

    @Override
    public void onBindViewHolder(PlaylistViewHolder holder, final int position) {
        // The base adapter's binding runs first, then the holder sets the title and thumbnail from
        // the item at that position.
        super.onBindViewHolder(holder, position);
        holder.bind(items.get(position));
    }

}
