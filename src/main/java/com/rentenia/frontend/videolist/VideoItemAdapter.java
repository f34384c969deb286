/*
 * Adapter for VideoItem rows that can be swiped away and dragged into a new order. Both gestures
 * edit the items list in place, notify the RecyclerView, and then tell the optional change
 * listener: a removed video id, or the full id order after a move. The click listener is passed to
 * each holder when it is bound.
 */
package com.rentenia.frontend.videolist;

import android.support.v7.widget.RecyclerView;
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

public class VideoItemAdapter extends BaseRecyclerAdapter implements ItemActionListener {
    public interface VideoClickListener {
        void onItemClick(View view, VideoItem item);
    }

    public interface VideoChangeListener {
        void onItemRemoved(String videoId);

        void onOrderChanged(List<String> videoIds);
    }

    private VideoClickListener clickListener;
    private VideoChangeListener changeListener;

    /**
     * The list must hold VideoItem objects; several members cast its entries to VideoItem.
     */
    public VideoItemAdapter(List items) {
        super(items);
    }

    @Override
    public void onItemSwiped(int position) {
        // The id is read before removal, since afterwards the position points at the next item.
        String videoId = ((VideoItem) items.get(position)).getVideoId();
        items.remove(position);
        notifyItemRemoved(position);
        if (changeListener != null) {
            changeListener.onItemRemoved(videoId);
        }
    }

    public void setChangeListener(VideoChangeListener changeListener) {
        this.changeListener = changeListener;
    }

    public void setClickListener(VideoClickListener clickListener) {
        this.clickListener = clickListener;
    }

    @Override
    public VideoItemViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return inflateViewHolder(parent, viewType);
    }

    public VideoItemViewHolder inflateViewHolder(ViewGroup parent, int viewType) {
        return new VideoItemViewHolder(LayoutInflater.from(parent.getContext())
                .inflate(R.layout.layout_video_item_view, parent, false));
    }

    public void onBindViewHolder(VideoItemViewHolder holder, int position) {
        super.onBindViewHolder(holder, position);
        // The listener is captured at bind time, so one set later reaches only rows bound after
        // that.
        holder.bind((VideoItem) items.get(position), clickListener);
    }

    // Forwards the generic callback to the typed binding above
    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        onBindViewHolder((VideoItemViewHolder) holder, position);
    }

    @Override
    public boolean onItemMoved(int fromPos, int toPos) {
        // Adjacent swaps shift the items between the two positions by one: moving 1 to 3 in
        // [A,B,C,D] gives [A,C,B,D] then [A,C,D,B], matching notifyItemMoved.
        if (fromPos < toPos) {
            for (int i = fromPos; i < toPos; i++) {
                Collections.swap(items, i, i + 1);
            }
        } else {
            for (int i = fromPos; i > toPos; i--) {
                Collections.swap(items, i, i - 1);
            }
        }
        notifyItemMoved(fromPos, toPos);
        // Every move reports the whole id order, not just the moved pair.
        if (changeListener != null) {
            List<String> videoIds = new ArrayList<>();
            for (VideoItem videoItem : (List<VideoItem>) this.items) {
                videoIds.add(videoItem.getVideoId());
            }
            changeListener.onOrderChanged(videoIds);
        }
        return true;
    }
}
