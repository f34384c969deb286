/*
 * Builds the shared screen for playlist lists: a two-column grid RecyclerView placed inside a
 * RecyclerViewWrapper. Subclasses then fill it through setupContent.
 */
package com.rentenia.frontend.playlists;

import android.os.Bundle;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.fastdeveloperkit.common.util.DisplayUtils;
import com.rentenia.frontend.BaseFragment;
import com.rentenia.frontend.widget.RecyclerViewWrapper;
import com.rentenia.frontend.widget.SpacingItemDecoration;
import com.rentenia.in.R;

public abstract class BasePlaylistsFragment extends BaseFragment {

    private View rootView;
    protected RecyclerViewWrapper recyclerViewWrapper;
    protected RecyclerView recyclerView;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // The root view is cached, so a repeat onCreateView returns the same views and adapter,
        // and setupContent runs only on the first call.
        if (rootView != null) return rootView;
        rootView = inflater.inflate(R.layout.fragment_playlists, container, false);
        recyclerViewWrapper = rootView.findViewById(R.id.recyclerViewWrapper);
        recyclerView = new RecyclerView(getContext());
        recyclerView.setLayoutManager(new GridLayoutManager(getContext(), 2));
        int spacing = DisplayUtils.dpToPx(getContext(), 10);
        // Span count 2 matches the GridLayoutManager; the spacing is 10dp converted to pixels for
        // the device.
        recyclerView.addItemDecoration(new SpacingItemDecoration(2, spacing, true, 0));
        recyclerViewWrapper.setRecyclerView(recyclerView);

        setupContent();

        return rootView;
    }

    protected abstract void setupContent();

}
