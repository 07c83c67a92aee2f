/*
 * A ScrollView that reports after every scroll change whether its content is at the bottom, at the
 * top or in between, through an OnBorderListener. The child measured for the bottom test is taken
 * from the first child when a non-null listener is first set, so the view should already hold its
 * child by then.
 */
package com.veldadex.mobimarketsim.selfview;

import android.content.Context;
import android.graphics.Rect;
import android.util.AttributeSet;
import android.view.View;
import android.widget.ScrollView;

public class BorderScrollView extends ScrollView {
    /**
     * Single receiver of border events; the setter replaces it rather than adding to it.
     */
    private OnBorderListener listener;
    private View childView;


    public interface OnBorderListener {
        void onBottom();
        void onTop();
        void onMiddle();
    }

    public BorderScrollView(Context context) {
        super(context);

    }

    public BorderScrollView(Context context, AttributeSet attrs) {
        super(context, attrs);

    }

    public BorderScrollView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);

    }

    // Keep the scroll position when a child gains focus
    @Override
    protected int computeScrollDeltaToGetChildRectOnScreen(Rect rect) {
        return 0;
    }

    private void checkBorderState(int t, int old) {
        // Bottom is checked before top, with 10 px of slack. For example, child height 1000, view
        // height 400 and scrollY 591 give 991 <= 1000, which counts as bottom. Content shorter
        // than the view, such as 300 in a 400 view, reports bottom even at scrollY 0.
        if (childView != null && childView.getMeasuredHeight() <= getScrollY() + getHeight()+10) {
            if (listener!=null) {
                listener.onBottom();
            }
        } else if (getScrollY() == 0) {
            if (listener!=null) {
                listener.onTop();
            }
        } else {
            if (listener!=null) {
                listener.onMiddle();
            }
        }
    }


    @Override protected void onScrollChanged(int l, int t, int oldl, int oldt) {
        super.onScrollChanged(l, t, oldl, oldt);
        checkBorderState(t, oldt);
    }

    public void setOnBorderListener(final OnBorderListener listener) {
        this.listener = listener;
        if (listener==null) {
            return;
        }
            if (childView == null) {
                childView = this.getChildAt(0);
            }
    }
}
