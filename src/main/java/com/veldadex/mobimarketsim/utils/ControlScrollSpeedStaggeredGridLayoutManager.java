/*
 * Staggered grid layout manager whose smoothScrollToPosition uses a fixed-speed scroller that
 * lines the target item up with the start of the list.
 */
package com.veldadex.mobimarketsim.utils;

import android.content.Context;
import android.util.AttributeSet;
import android.util.DisplayMetrics;

import androidx.recyclerview.widget.LinearSmoothScroller;
import androidx.recyclerview.widget.RecyclerView;
import androidx.recyclerview.widget.StaggeredGridLayoutManager;

/**
 * 控制平滑滚动速度的瀑布流布局管理器
 */

public class ControlScrollSpeedStaggeredGridLayoutManager extends StaggeredGridLayoutManager{
    public ControlScrollSpeedStaggeredGridLayoutManager(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        super(context,attrs, defStyleAttr, defStyleRes);
    }

    public ControlScrollSpeedStaggeredGridLayoutManager(int spanCount, int orientation) {
        super(spanCount, orientation);
    }

    @Override
    public void smoothScrollToPosition(RecyclerView recyclerView, RecyclerView.State state, int position) {
        // A new scroller per call; startSmoothScroll stops any smooth scroll still running.
        SpeedControlledScroller scroller = new SpeedControlledScroller(recyclerView.getContext());
        scroller.setTargetPosition(position);
        startSmoothScroll(scroller);
    }

    class SpeedControlledScroller extends LinearSmoothScroller {
        public SpeedControlledScroller(Context context) {
            super(context);
        }

        // 每像素滚动耗时（毫秒），数值越小滚动越快
        @Override
        protected float calculateSpeedPerPixel(DisplayMetrics displayMetrics) {
            // Fixed regardless of screen density: 0.04 ms per pixel, so a 1000-pixel distance
            // takes 40 ms.
            return 0.04f;
        }

        // 滚动到目标项与列表起始处对齐
        @Override
        public int calculateDtToFit(int viewStart, int viewEnd, int boxStart, int boxEnd, int snapPreference) {
            // Ignores snapPreference; e.g. an item starting at 300 in a box starting at 0 gives
            // -300, moving the item's start onto the box start.
            return boxStart - viewStart;
        }
    }
}
