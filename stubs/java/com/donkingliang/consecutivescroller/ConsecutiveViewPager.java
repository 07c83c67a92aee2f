// Stand-in for ConsecutiveScroller (com.donkingliang.consecutivescroller, not served here): written from this app's calls.
package com.donkingliang.consecutivescroller;

import android.content.Context;
import android.util.AttributeSet;

import androidx.viewpager.widget.ViewPager;

/**
 * A ViewPager for the bottom of a {@link ConsecutiveScrollerLayout}: the layout gives it its own
 * visible height (less the sticky views above it), so the lists in its pages scroll on from where
 * the layout stops.
 */
public class ConsecutiveViewPager extends ViewPager {

    public ConsecutiveViewPager(Context context) {
        super(context);
    }

    public ConsecutiveViewPager(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}
