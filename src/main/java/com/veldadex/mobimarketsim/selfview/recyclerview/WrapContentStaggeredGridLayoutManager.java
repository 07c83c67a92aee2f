package com.veldadex.mobimarketsim.selfview.recyclerview;

import androidx.recyclerview.widget.RecyclerView;
import androidx.recyclerview.widget.StaggeredGridLayoutManager;

/**
 * StaggeredGridLayoutManager that survives adapter changes which leave its cached positions out of
 * date (rows removed while a layout is pending): such a layout pass is dropped instead of crashing
 * with an IndexOutOfBoundsException, and the next pass lays the grid out again.
 */
public class WrapContentStaggeredGridLayoutManager extends StaggeredGridLayoutManager {

    public WrapContentStaggeredGridLayoutManager(int spanCount, int orientation) {
        super(spanCount, orientation);
    }

    @Override
    public void onLayoutChildren(RecyclerView.Recycler recycler, RecyclerView.State state) {
        try {
            super.onLayoutChildren(recycler, state);
        } catch (IndexOutOfBoundsException e) {
            // The adapter changed under a pending layout; the next pass sees the new data.
        }
    }
}
