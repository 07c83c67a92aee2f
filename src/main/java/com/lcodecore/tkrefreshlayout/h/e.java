/*
 * Declares a touch-event contract: four overloads of a that take one or two MotionEvents with
 * distances, velocities or a flag, plus boolean-returning methods to handle, dispatch and
 * intercept an event.
 */
package com.lcodecore.tkrefreshlayout.h;

import android.view.MotionEvent;

public interface e {
    void a(MotionEvent event);

    void a(MotionEvent e1, MotionEvent e2, float distanceX, float distanceY);

    void a(MotionEvent e1, MotionEvent e2, float velocityX, float velocityY, float distanceX, float distanceY);

    void a(MotionEvent event, boolean flag);

    boolean dealTouchEvent(MotionEvent event);

    boolean dispatchTouchEvent(MotionEvent ev);

    boolean interceptTouchEvent(MotionEvent ev);
}
