/*
 * An AppBarLayout.Behavior that aborts a running app-bar fling as soon as a new nested pre-scroll
 * arrives. It also stops non-touch nested scrolling once the bar's offset is back at 0. It reaches
 * the fling by placing its own OverScroller into the private mScroller field of a base class by
 * reflection.
 */
package com.veldadex.mobimarketsim.selfview;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.widget.OverScroller;

import androidx.coordinatorlayout.widget.CoordinatorLayout;
import androidx.core.view.ViewCompat;

import com.google.android.material.appbar.AppBarLayout;

import java.lang.reflect.Field;

class CustomBehavior extends AppBarLayout.Behavior {

    private OverScroller scroller;

    public CustomBehavior() {
    }

    public CustomBehavior(Context context, AttributeSet attrs) {
        super(context, attrs);

        initScroller(context);
    }

    private void initScroller(Context context) {
        if (scroller != null) {
            return;
        }
        scroller = new OverScroller(context);

        // Swap the parent behavior's private scroller for ours so its fling can be aborted
        try {
            // Goes two classes up from the runtime class to reach the class expected to declare
            // mScroller. If the lookup or assignment throws, the exception is ignored and only the
            // local scroller is set.
            Class supClass = this.getClass().getSuperclass().getSuperclass();
            Field scrollerField = supClass.getDeclaredField("mScroller");
            scrollerField.setAccessible(true);
            scrollerField.set(this, scroller);
        } catch (Exception e) {
        }
    }


    @Override
    public void onNestedPreScroll(CoordinatorLayout coordinatorLayout,
                                  AppBarLayout abl,
                                  View target, int dx, int dy, int[] consumed,
                                  int type) {
        // computeScrollOffset returns true only while the scroller is still animating, so only a
        // live fling is aborted.
        if (scroller != null && scroller.computeScrollOffset()) {
            scroller.abortAnimation();
        }
        // A top-and-bottom offset of 0 means the app bar is at its resting, unshifted position. A
        // fling-driven scroll that arrives there is stopped instead of being passed on.
        if (type == ViewCompat.TYPE_NON_TOUCH && getTopAndBottomOffset() == 0) {
            ViewCompat.stopNestedScroll(target, type);
        }
        super.onNestedPreScroll(coordinatorLayout, abl, target, dx, dy, consumed, type);
    }

    @Override
    public boolean onTouchEvent(CoordinatorLayout parent, AppBarLayout child, MotionEvent ev) {
        ev.getActionMasked();

        return super.onTouchEvent(parent, child, ev);
    }
}
