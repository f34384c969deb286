/*
 * Binds one queue row: title, channel title, a center-cropped thumbnail loaded with Glide, a
 * formatted duration and a three-dot menu button.
 */
package com.rentenia.frontend.player;

import android.graphics.Color;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.Transformation;
import com.bumptech.glide.load.resource.bitmap.CenterCrop;
import com.bumptech.glide.request.RequestOptions;
import com.mikepenz.google_material_typeface_library.GoogleMaterial;
import com.mikepenz.iconics.IconicsDrawable;
import com.rentenia.backend.repository.model.VideoItem;
import com.rentenia.in.R;

import java.util.Locale;

class PlaylistViewHolder extends RecyclerView.ViewHolder {

    private ImageView thumbnailView;
    private TextView durationView;
    private TextView titleView;
    private TextView subtitleView;
    private ImageView menuButton;
    private View menuLayout;

    PlaylistViewHolder(View itemView) {
        super(itemView);
        titleView = itemView.findViewById(R.id.titleView);
        thumbnailView = itemView.findViewById(R.id.imageView);
        durationView = itemView.findViewById(R.id.durationView);
        subtitleView = itemView.findViewById(R.id.subTitleView);
        menuLayout = itemView.findViewById(R.id.menuBtnLayout);

        menuButton = itemView.findViewById(R.id.menuBtn);
        IconicsDrawable threeDots = new IconicsDrawable(itemView.getContext())
                .icon(GoogleMaterial.Icon.gmd_more_vert)
                .color(Color.GRAY)
                .sizeDp(18);
        menuButton.setImageDrawable(threeDots);
    }

    void bind(VideoItem songItem, PlaylistAdapter.ItemMenuListener menuListener) {
        // Without a menu listener the menu button is hidden, and clicks on its layout then do
        // nothing.
        if (menuListener == null) menuButton.setVisibility(View.GONE);
        titleView.setText(songItem.getTitle());

        subtitleView.setText(songItem.getChannelTitle());
        // The click target is the surrounding layout, while the listener receives the button view
        // itself.
        menuLayout.setOnClickListener(v -> {
            if (menuListener != null) menuListener.onItemMenuClick(menuButton, songItem);
        });
        Glide.with(itemView.getContext())
                .load(songItem.getThumbnailUrl())
                .apply(new RequestOptions().transforms(new Transformation[]{new CenterCrop()}))
                .into(thumbnailView);
        // Splits milliseconds into hours, minutes and seconds: 3,725,000 ms gives 1 h, 2 min, 5 s
        // and shows 01:02:05, while 185,000 ms has no hours and shows 03:05. A zero or negative
        // duration leaves the text as it was.
        long duration = songItem.getDurationMillis();
        if (duration > 0) {
            long hours = duration / (60 * 60 * 1000);
            long min = (duration - hours * (60 * 60 * 1000)) / (60 * 1000);
            long sec = (duration - (hours * (60 * 60 * 1000)) - min * (60 * 1000)) / 1000;
            // Locale.US keeps plain ASCII digits whatever the device locale.
            if (hours > 0)
                durationView.setText(String.format(Locale.US, "%02d:%02d:%02d", hours, min, sec));
            else
                durationView.setText(String.format(Locale.US, "%02d:%02d", min, sec));
        }
    }
}
