/*
 * A CoordinatorLayout that calls an optional listener whenever it is asked whether to intercept a
 * touch event, without changing that decision.
 */
package com.veldadex.mobimarketsim.selfview;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;

import androidx.coordinatorlayout.widget.CoordinatorLayout;

public class CustomCoordinatorLayout extends CoordinatorLayout {

    private OnInterceptTouchListener mListener;

    public interface OnInterceptTouchListener {
        void onInterceptTouch();
    }

    public CustomCoordinatorLayout(Context context) {
        super(context);
    }

    public CustomCoordinatorLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public CustomCoordinatorLayout(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    public void setOnInterceptTouchListener(OnInterceptTouchListener listener) {
        mListener = listener;
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {


        // The callback receives no event details and runs before the base decision, so it cannot
        // alter whether the layout intercepts.
        if(mListener != null) {
            mListener.onInterceptTouch();
        }

        return super.onInterceptTouchEvent(ev);
    }


}
