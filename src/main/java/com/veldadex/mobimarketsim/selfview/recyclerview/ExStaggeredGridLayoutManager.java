package com.veldadex.mobimarketsim.selfview.recyclerview;

import androidx.recyclerview.widget.StaggeredGridLayoutManager;

/**
 * StaggeredGridLayoutManager for a grid nested in a scrolling page: a subclass can switch its own
 * scrolling off with {@link #isScrollEnabled()} (or canScrollVertically), so the page scrolls
 * instead and the grid lays out all its rows.
 */
public class ExStaggeredGridLayoutManager extends StaggeredGridLayoutManager {

    public ExStaggeredGridLayoutManager(int spanCount, int orientation) {
        super(spanCount, orientation);
    }

    /** Whether the grid scrolls by itself; true unless a subclass says otherwise. */
    public boolean isScrollEnabled() {
        return true;
    }

    @Override
    public boolean canScrollVertically() {
        return isScrollEnabled() && super.canScrollVertically();
    }

    @Override
    public boolean canScrollHorizontally() {
        return isScrollEnabled() && super.canScrollHorizontally();
    }
}
