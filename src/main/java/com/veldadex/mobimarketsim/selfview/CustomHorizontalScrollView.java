/*
 * A HorizontalScrollView with no fading edges that takes over a gesture from its children only
 * under two conditions. The base class must want to intercept, and a GestureDetector must see the
 * scroll moving more horizontally than vertically.
 */
package com.veldadex.mobimarketsim.selfview;

import android.content.Context;
import android.util.AttributeSet;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.View;
import android.widget.HorizontalScrollView;

public class CustomHorizontalScrollView extends HorizontalScrollView {

    private static final String TAG = "CustomHScrollView";

    public CustomHorizontalScrollView(Context context) {
        super(context);
        setFadingEdgeLength(0);
    }

    public CustomHorizontalScrollView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setFadingEdgeLength(0);
    }

    public CustomHorizontalScrollView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        setFadingEdgeLength(0);
    }


    class ScrollGestureListener extends GestureDetector.SimpleOnGestureListener {
        @Override
        public boolean onScroll(MotionEvent e1, MotionEvent e2, float distanceX, float distanceY) {
            // Ties count as vertical, so distanceX 5 and distanceY 5 give false. onScroll runs
            // only for movement; for other events the detector returns false.
            return Math.abs(distanceX) > Math.abs(distanceY);
        }


    }

    private View.OnTouchListener touchListener;
    private GestureDetector gestureDetector=new GestureDetector(new ScrollGestureListener());



    // Intercept only when the gesture is mostly horizontal
    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        // The && short-circuits, so the detector receives an event only when the base class
        // already wants to intercept it.
        return super.onInterceptTouchEvent(ev) && gestureDetector.onTouchEvent(ev);
    }
}
