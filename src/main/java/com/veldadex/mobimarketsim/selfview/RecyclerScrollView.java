/*
 * Takes a touch gesture away from its children once the finger has moved vertically more than the
 * system touch slop since ACTION_DOWN, so a vertical drag scrolls this view instead of a nested
 * child.
 */
package com.veldadex.mobimarketsim.selfview;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.ViewConfiguration;
import android.widget.ScrollView;

public class RecyclerScrollView extends ScrollView {
    /**
     * Raw screen Y at ACTION_DOWN; raw coordinates do not shift when this view scrolls its
     * content.
     */
    private int lastRawY;
    private int touchSlop;

    private void setSlop(Context context){
        touchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
    }

    public RecyclerScrollView(Context context) {
        super(context);
        setSlop(context);
    }

    /**
     * 记录y轴位置
     */
    @Override
    public boolean onInterceptTouchEvent(MotionEvent event) {
        switch (event.getAction()){
            case MotionEvent.ACTION_DOWN:
                lastRawY = (int) event.getRawY();
                break;
            case MotionEvent.ACTION_MOVE:
                // Example: with a slop of 16 px, a down at 300 and a move to 317 give 17 > 16, so
                // interception starts; a move to 310 is left to super.
                if(Math.abs((int)event.getRawY() - lastRawY)>touchSlop){
                    return true;
                }
                break;
            default:
                break;
        }
        return super.onInterceptTouchEvent(event);
    }

    public RecyclerScrollView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setSlop(context);
    }

    public RecyclerScrollView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        setSlop(context);
    }
}
