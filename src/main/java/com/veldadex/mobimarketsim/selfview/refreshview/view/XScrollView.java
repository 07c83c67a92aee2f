package com.veldadex.mobimarketsim.selfview.refreshview.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.widget.ScrollView;

import com.veldadex.mobimarketsim.callback.ScrollListener;

/**
 * ScrollView that reports its scrolling to a {@link ScrollListener}: every offset change, and the
 * stop once the finger is up and the offset has stayed the same for a short while (a fling ends
 * the same way).
 */
public class XScrollView extends ScrollView {
    private static final int STOP_CHECK_DELAY = 100;

    private ScrollListener scrollListener;
    private boolean touching;
    private boolean scrolling;
    private int lastCheckedY = -1;

    private final Runnable stopCheck = new Runnable() {
        @Override
        public void run() {
            if (touching) {
                return;
            }
            int y = getScrollY();
            if (y == lastCheckedY) {
                notifyStop();
            } else {
                lastCheckedY = y;
                postDelayed(this, STOP_CHECK_DELAY);
            }
        }
    };

    public XScrollView(Context context) {
        super(context);
    }

    public XScrollView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public XScrollView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    public void setScrollViewListener(ScrollListener listener) {
        this.scrollListener = listener;
    }

    @Override
    protected void onScrollChanged(int l, int t, int oldl, int oldt) {
        super.onScrollChanged(l, t, oldl, oldt);
        scrolling = true;
        if (scrollListener != null) {
            scrollListener.onScrollChanged(this, l, t, oldl, oldt);
        }
        if (!touching) {
            scheduleStopCheck();
        }
    }

    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        switch (ev.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
            case MotionEvent.ACTION_MOVE:
                touching = true;
                removeCallbacks(stopCheck);
                break;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                touching = false;
                scheduleStopCheck();
                break;
            default:
                break;
        }
        return super.onTouchEvent(ev);
    }

    private void scheduleStopCheck() {
        removeCallbacks(stopCheck);
        lastCheckedY = getScrollY();
        postDelayed(stopCheck, STOP_CHECK_DELAY);
    }

    private void notifyStop() {
        if (!scrolling) {
            return;
        }
        scrolling = false;
        if (scrollListener != null) {
            scrollListener.onScrollStop();
        }
    }

    @Override
    protected void onDetachedFromWindow() {
        removeCallbacks(stopCheck);
        super.onDetachedFromWindow();
    }
}
