package com.veldadex.mobimarketsim.selfview;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.ViewConfiguration;
import android.widget.LinearLayout;

/**
 * LinearLayout that notices an upward swipe on it (for a notice the user pushes away). A tap
 * still reaches the click listener.
 */
public class ListenSlideUpLinearLayout extends LinearLayout {
    private final int slideDistance;
    private float downX;
    private float downY;
    private boolean slid;
    private OnSlideUpListener onSlideUpListener;

    public interface OnSlideUpListener {
        void onSlideUp();
    }

    public ListenSlideUpLinearLayout(Context context) {
        this(context, null);
    }

    public ListenSlideUpLinearLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        slideDistance = ViewConfiguration.get(context).getScaledTouchSlop() * 2;
    }

    public void setOnSlideUpListener(OnSlideUpListener listener) {
        this.onSlideUpListener = listener;
    }

    private boolean isSlideUp(MotionEvent ev) {
        float dy = downY - ev.getY();
        return dy > slideDistance && dy > Math.abs(ev.getX() - downX);
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        switch (ev.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                downX = ev.getX();
                downY = ev.getY();
                slid = false;
                break;
            case MotionEvent.ACTION_MOVE:
                return isSlideUp(ev);
            default:
                break;
        }
        return false;
    }

    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        switch (ev.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                downX = ev.getX();
                downY = ev.getY();
                slid = false;
                super.onTouchEvent(ev);
                return true;
            case MotionEvent.ACTION_MOVE:
                if (!slid && isSlideUp(ev)) {
                    slid = true;
                    // The swipe is not a tap: drop the pressed state before reporting it.
                    MotionEvent cancel = MotionEvent.obtain(ev);
                    cancel.setAction(MotionEvent.ACTION_CANCEL);
                    super.onTouchEvent(cancel);
                    cancel.recycle();
                    if (onSlideUpListener != null) {
                        onSlideUpListener.onSlideUp();
                    }
                }
                return slid || super.onTouchEvent(ev);
            default:
                if (slid) {
                    slid = false;
                    return true;
                }
                return super.onTouchEvent(ev);
        }
    }
}
