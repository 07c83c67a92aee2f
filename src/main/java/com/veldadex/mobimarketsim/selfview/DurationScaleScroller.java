/*
 * Scroller whose startScroll multiplies the requested duration by a settable factor; the default
 * of 1 leaves durations unchanged.
 */
package com.veldadex.mobimarketsim.selfview;

import android.content.Context;
import android.view.animation.Interpolator;
import android.widget.Scroller;

/**
 * 自定义Scroller
 * 能加快平滑滚动的速度
 */
public class DurationScaleScroller extends Scroller {
    private double scaleFactor = 1;

    public DurationScaleScroller(Context context, Interpolator interpolator) {
        super(context, interpolator);
    }

    public DurationScaleScroller(Context context) {
        super(context);
    }

    /**
     * 设置滑动速度因子
     */
    public void setScaleFactor(double scaleFactor) {
        this.scaleFactor = scaleFactor;
    }

    /**
     * 重写系统的startScroll()方法，按速度因子替换duration
     */
    @Override
    public void startScroll(int startX, int startY, int dx, int dy, int duration) {
        // Example: 250 ms with factor 2 becomes 500 ms, and with 0.5 becomes 125 ms. The cast
        // truncates, so 5 ms at 0.1 gives 0.
        super.startScroll(startX, startY, dx, dy, (int) (duration * scaleFactor));
    }
}
