/*
 * ScrollView that leaves mostly horizontal drags to its children: it sums the absolute x and y
 * movement of each gesture and declines to intercept while the x total is larger.
 */
package com.veldadex.mobimarketsim.selfview;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.widget.ScrollView;

public class VerticalScrollView extends ScrollView {

    private float accumulatedDx, accumulatedDy, lastX, lastY;

    public VerticalScrollView(Context context, AttributeSet attr) {
        super(context, attr);
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        final int action = ev.getAction();

        switch (action) {
            case MotionEvent.ACTION_DOWN:
                // Totals restart on each new touch.
                accumulatedDx = accumulatedDy = 0.0f;
                lastX = ev.getX();
                lastY = ev.getY();
                break;
            case MotionEvent.ACTION_MOVE:
                final float x = ev.getX();
                final float y = ev.getY();

                accumulatedDx += Math.abs(x - lastX);
                accumulatedDy += Math.abs(y - lastY);

                lastX = x;
                lastY = y;
                // Example: moves of (5,2) then (3,4) give totals 8 and 6, so the event is left to
                // the child; otherwise ScrollView's own logic decides.
                if (accumulatedDx > accumulatedDy) {
                    return false;
                }
        }
        return super.onInterceptTouchEvent(ev);
    }
}
