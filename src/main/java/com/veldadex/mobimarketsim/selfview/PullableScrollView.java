/*
 * Wraps a NestedScrollView so that one ScrollCallback hears about every scroll offset change and
 * learns when scrolling has settled after a finger lift. On ACTION_UP, onTouchEvent schedules a
 * check on scrollHandler. That check compares the saved lastScrollY with the current offset, then
 * either reports the stop or saves the offset and checks again. onInterceptTouchEvent resets
 * lastScrollY on each ACTION_DOWN. It also declines a gesture whose summed horizontal travel
 * exceeds its vertical travel, so children keep that gesture.
 */
package com.veldadex.mobimarketsim.selfview;

import android.annotation.SuppressLint;
import android.content.Context;
import android.os.Handler;
import android.os.Message;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.ViewConfiguration;

import androidx.core.widget.NestedScrollView;

public class PullableScrollView extends NestedScrollView {

    /**
     * Previous pointer position in the current gesture, updated on each ACTION_MOVE that
     * onInterceptTouchEvent sees.
     */
    private float lastX;
    private float lastY;
    /**
     * Scroll offset from the last ACTION_DOWN or from the last check that was not yet settled; an
     * equal offset on the next check counts as stopped.
     */
    private float lastScrollY;
    /**
     * Absolute distances summed since ACTION_DOWN, so back-and-forth jitter adds up instead of
     * cancelling out.
     */
    private float totalDy;
    private float totalDx;

    public PullableScrollView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public interface ScrollCallback {
        void onScrolled(int x, int y, int oldX, int oldY);
        void onScrollStopped();
    }
    private ScrollCallback scrollCallback;


    @SuppressLint("HandlerLeak")
    Handler scrollHandler = new Handler(){
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            if(msg.what==0){//滑动停止
                if(lastScrollY==getScrollY()){//scview停止滚动
                    if(scrollCallback!=null){
                        scrollCallback.onScrollStopped();
                    }
                }else{
                    // Scrolling is still moving, for example during a fling. Check again after the
                    // default scroll delay against the value stored on the next line.
                    scrollHandler.sendEmptyMessageDelayed(0,ViewConfiguration.getScrollDefaultDelay());
                    lastScrollY = getScrollY();
                }
            }
        }
    };

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        switch (ev.getAction()){
            case MotionEvent.ACTION_DOWN:
                totalDy = 0;
                totalDx = 0;
                lastX = ev.getX();
                lastY = ev.getY();
                lastScrollY = getScrollY();
                break;
            case MotionEvent.ACTION_MOVE:
                float currentX = ev.getX();
                float currentY = ev.getY();
                // Example: moves of (5, 2) and then (6, 1) px give totalDx 11 and totalDy 3, so
                // the second move returns false and this view leaves the gesture to its children.
                totalDx += Math.abs(currentX - lastX);
                totalDy += Math.abs(currentY - lastY);
                lastX = currentX;
                lastY = currentY;
                if(totalDx > totalDy){
                    return false;
                }
                break;
        }
        return super.onInterceptTouchEvent(ev);
    }

    public ScrollCallback getOnScrollListener() {
        return scrollCallback;
    }

    @Override
    protected void onScrollChanged(int l, int t, int oldl, int oldt) {
        super.onScrollChanged(l, t, oldl, oldt);
        if (scrollCallback != null) {
            scrollCallback.onScrolled(l, t, oldl, oldt);
        }
    }

    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        if(ev.getAction()==MotionEvent.ACTION_UP){
            // Drops any pending check so that only one chain of stop checks runs per lift.
            scrollHandler.removeMessages(0);
            scrollHandler.sendEmptyMessageDelayed(0,500);
        }
        return super.onTouchEvent(ev);
    }

    public void setOnJDScrollListener(ScrollCallback scrollCallback) {
        this.scrollCallback = scrollCallback;
    }
}
