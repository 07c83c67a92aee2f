package com.veldadex.mobimarketsim.callback;

import android.widget.ScrollView;

/**
 * Receives the start of a ScrollView scroll and each change in offset, with the old and new
 * values.
 */
public interface ScrollListener {

    /**
     * 准备开始滚动
     */
    void onScrollStart();

    /**
     * 滚动中
     */
    void onScrollChanged(ScrollView observer, int l, int t, int oldl, int oldt);
}
