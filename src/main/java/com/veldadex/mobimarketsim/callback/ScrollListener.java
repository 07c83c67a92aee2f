package com.veldadex.mobimarketsim.callback;

import android.widget.ScrollView;

/**
 * Receives each change in a ScrollView's offset, with the old and new values, and the moment the
 * scrolling stops.
 */
public interface ScrollListener {

    /**
     * 滚动停止
     */
    void onScrollStop();

    /**
     * 滚动中
     */
    void onScrollChanged(ScrollView observer, int l, int t, int oldl, int oldt);
}
