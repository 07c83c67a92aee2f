/*
 * Passes touch events on to a parent view so the parent can react to touches on the scrolling area
 * while this view still scrolls. The parent is one set with setParentView or, by default, the
 * direct parent found on the first touch.
 */
package com.veldadex.mobimarketsim.selfview;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.widget.HorizontalScrollView;

public class ParentClickHorizontalScrollView extends HorizontalScrollView {


    private View parentView;
    public ParentClickHorizontalScrollView(Context context) {
        super(context);
    }

    public View getParentView() {
        return parentView;
    }

    public void setParentView(View parentView) {
        this.parentView = parentView;
    }

    public ParentClickHorizontalScrollView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public ParentClickHorizontalScrollView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {

        // Falls back to the direct parent when none was set and that parent is a View.
        if(parentView == null){
            if(getParent() != null && (getParent() instanceof View)){
                parentView = (View) getParent();
            }
        }
        if (parentView != null ) {
            switch (event.getAction()) {
                case MotionEvent.ACTION_DOWN:
                    // The parent handles DOWN. Returning false leaves it unconsumed by
                    // this view.
                    parentView.onTouchEvent(event);
                    return false;
                case MotionEvent.ACTION_UP:
                    // The parent handles UP, and this view still finishes its own drag and fling.
                    parentView.onTouchEvent(event);
                    break;
                case MotionEvent.ACTION_MOVE:
                    // The parent receives each MOVE as a CANCEL, which ends its own handling of
                    // the gesture. The action is then restored so this view can still scroll with
                    // the event.
                    event.setAction(MotionEvent.ACTION_CANCEL);
                    parentView.onTouchEvent(event);
                    event.setAction(MotionEvent.ACTION_MOVE);
                    break;
                case MotionEvent.ACTION_CANCEL:
                    parentView.onTouchEvent(event);
                    return false;
            }
        }
        return super.onTouchEvent(event);
    }
}
