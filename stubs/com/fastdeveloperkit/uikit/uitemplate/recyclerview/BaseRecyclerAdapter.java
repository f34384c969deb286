// Stand-in for FastDeveloperKit's BaseRecyclerAdapter (com.fastdeveloperkit.uikit.uitemplate.recyclerview):
// a RecyclerView adapter over a list of items that binds the item click listener to each row and
// calls the load-more listener when the last row is bound. Subclasses create and fill the rows.
package com.fastdeveloperkit.uikit.uitemplate.recyclerview;

import android.support.v7.widget.RecyclerView;
import android.view.View;

import java.util.List;

public abstract class BaseRecyclerAdapter<T, VH extends RecyclerView.ViewHolder> extends RecyclerView.Adapter<VH> {

    public interface OnItemClickListener<T> {
        void onItemClick(T item);

        void onItemLongClick(T item);
    }

    public interface OnLoadMoreListener {
        void onLoadMore();
    }

    protected List<T> items;
    private OnItemClickListener<T> onItemClickListener;
    private OnLoadMoreListener onLoadMoreListener;

    /**
     * The adapter holds the caller's list itself, so removals and moves show in it too.
     */
    public BaseRecyclerAdapter(List<T> items) {
        this.items = items;
    }

    public void setItems(List<T> items) {
        this.items = items;
    }

    public void addItems(List<T> items) {
        this.items.addAll(items);
    }

    public void removeItem(T item) {
        items.remove(item);
    }

    public void clearItems() {
        items.clear();
    }

    /**
     * The item's index, or -1 when the list does not hold it.
     */
    public int getPosition(T item) {
        return items.indexOf(item);
    }

    @Override
    public int getItemCount() {
        return items.size();
    }

    public void setOnItemClickListener(OnItemClickListener<T> onItemClickListener) {
        this.onItemClickListener = onItemClickListener;
    }

    public void setOnLoadMoreListener(OnLoadMoreListener onLoadMoreListener) {
        this.onLoadMoreListener = onLoadMoreListener;
    }

    /**
     * A row keeps the item it was bound with, which moves with it when rows are reordered.
     */
    @Override
    public void onBindViewHolder(VH holder, int position) {
        final T item = items.get(position);
        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (onItemClickListener != null) {
                    onItemClickListener.onItemClick(item);
                }
            }
        });
        holder.itemView.setOnLongClickListener(new View.OnLongClickListener() {
            @Override
            public boolean onLongClick(View view) {
                if (onItemClickListener != null) {
                    onItemClickListener.onItemLongClick(item);
                }
                return true;
            }
        });
        if (position == getItemCount() - 1 && onLoadMoreListener != null) {
            onLoadMoreListener.onLoadMore();
        }
    }
}
