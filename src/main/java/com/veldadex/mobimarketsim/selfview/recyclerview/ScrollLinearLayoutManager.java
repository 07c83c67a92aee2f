package com.veldadex.mobimarketsim.selfview.recyclerview;

import android.content.Context;
import android.util.DisplayMetrics;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.LinearSmoothScroller;
import androidx.recyclerview.widget.RecyclerView;

/**
 * Vertical LinearLayoutManager for a list that drifts by itself (an animated background): its
 * smooth scroll moves slowly and at an even speed.
 */
public class ScrollLinearLayoutManager extends LinearLayoutManager {
    /** Milliseconds per pixel at 160 dpi. */
    private static final float MILLIS_PER_INCH = 8000f;

    public ScrollLinearLayoutManager(Context context) {
        super(context, VERTICAL, false);
    }

    @Override
    public void smoothScrollToPosition(RecyclerView recyclerView, RecyclerView.State state, int position) {
        LinearSmoothScroller scroller = new LinearSmoothScroller(recyclerView.getContext()) {
            @Override
            protected float calculateSpeedPerPixel(DisplayMetrics displayMetrics) {
                return MILLIS_PER_INCH / displayMetrics.densityDpi;
            }

            @Override
            protected int calculateTimeForDeceleration(int dx) {
                // Even speed to the end: no slowing down.
                return calculateTimeForScrolling(dx);
            }
        };
        scroller.setTargetPosition(position);
        startSmoothScroll(scroller);
    }
}
