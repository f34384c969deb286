/*
 * Holds the views of one video row and fills them from a VideoItem: title, channel title, a
 * center-cropped thumbnail loaded with Glide, and a duration formatted as clock time. Taps on the
 * menu area are forwarded with the menu button as the view.
 */
package com.rentenia.frontend.videolist;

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

class VideoItemViewHolder extends RecyclerView.ViewHolder {
    private TextView titleView;
    private TextView durationView;
    private ImageView thumbnailView;
    private TextView subtitleView;
    private ImageView menuButton;
    private View menuLayout;

    VideoItemViewHolder(View itemView) {
        super(itemView);

        titleView = itemView.findViewById(R.id.titleView);
        thumbnailView = itemView.findViewById(R.id.imageView);
        durationView = itemView.findViewById(R.id.durationView);
        subtitleView = itemView.findViewById(R.id.subTitleView);
        menuLayout = itemView.findViewById(R.id.menuBtnLayout);
        menuButton = itemView.findViewById(R.id.menuBtn);
        // The icon does not depend on the item, so it is set once here rather than on each bind.
        menuButton.setImageDrawable(new IconicsDrawable(itemView.getContext())
                .icon(GoogleMaterial.Icon.gmd_more_vert)
                .color(Color.GRAY).sizeDp(18));
    }

    void bind(final VideoItem videoItem, final VideoItemAdapter.VideoClickListener clickListener) {
        titleView.setText(videoItem.getTitle());
        subtitleView.setText(videoItem.getChannelTitle());
        // Replacing the listener on each bind keeps a recycled holder reporting its current item;
        // with no listener the tap does nothing.
        menuLayout.setOnClickListener(v -> {
            if (clickListener != null) {
                clickListener.onItemClick(menuButton, videoItem);
            }
        });

        Glide.with(itemView.getContext())
                .load(videoItem.getThumbnailUrl())
                .apply(new RequestOptions()
                        .transforms(new Transformation[]{new CenterCrop()}))
                .into(thumbnailView);

        // A zero or negative duration clears the duration text.
        long durationMillis = videoItem.getDurationMillis();
        if (durationMillis > 0) {
            // Example: 3,725,000 ms gives 1 hour, then the 125,000 ms left give 2 minutes, then
            // 5,000 ms give 5 seconds, shown as 01:02:05; leftover milliseconds are dropped.
            long hours = durationMillis / (60 * 60 * 1000);
            durationMillis -= hours * 60 * 60 *1000;
            long minutes = durationMillis / (60 * 1000);
            durationMillis -= minutes * 60 * 1000;
            long seconds = durationMillis / 1000;
            if (hours > 0) {
                durationView.setText(String.format(Locale.US, "%02d:%02d:%02d",
                        hours, minutes, seconds));
            } else {
                // Under an hour only minutes and seconds show, so 125,000 ms becomes 02:05.
                durationView.setText(String.format(Locale.US, "%02d:%02d",
                        minutes, seconds));

            }
        } else {
            // Clearing matters because holders are reused and would otherwise keep the previous
            // row's duration.
            durationView.setText(null);
        }
    }
}
