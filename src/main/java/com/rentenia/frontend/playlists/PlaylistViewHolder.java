/*
 * Holds one playlist card's title and thumbnail views, found once in the constructor, and fills
 * them from a PlaylistItem in bind.
 */
package com.rentenia.frontend.playlists;

import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.Transformation;
import com.bumptech.glide.load.resource.bitmap.CenterCrop;
import com.bumptech.glide.load.resource.bitmap.RoundedCorners;
import com.bumptech.glide.request.RequestOptions;
import com.rentenia.in.R;

class PlaylistViewHolder extends RecyclerView.ViewHolder {

    private TextView titleView;
    private ImageView thumbnailView;

    PlaylistViewHolder(View itemView) {
        super(itemView);
        titleView = itemView.findViewById(R.id.titleView);
        thumbnailView = itemView.findViewById(R.id.imageView);
    }

    void bind(PlaylistItem playlist) {
        titleView.setText(playlist.getTitle());
        // The crop runs before rounding, so the corners are cut from the cropped image that fills
        // the view. The radius comes from a dimension resource in pixels, and the Glide request is
        // tied to the item view's context.
        Glide.with(itemView.getContext())
                .load(playlist.getThumbnailUrl())
                .apply(new RequestOptions()
                        .transforms(new Transformation[]{
                                new CenterCrop(),
                                new RoundedCorners(itemView.getResources().getDimensionPixelSize(R.dimen.roundingRadius))
                        }))
                .into(thumbnailView);
    }
}
