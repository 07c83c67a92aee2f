package com.veldadex.mobimarketsim.selfview;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.HorizontalScrollView;

/**
 * HorizontalScrollView that reports every change of its scroll position.
 */
public class MyHorizScrollView extends HorizontalScrollView {
    private OnScrollChangedListener onScrollChangedListener;

    public MyHorizScrollView(Context context) {
        super(context);
    }

    public MyHorizScrollView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public MyHorizScrollView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    public interface OnScrollChangedListener {
        /**
         * @param l new horizontal scroll position
         * @param t new vertical scroll position
         */
        void onScrolled(int l, int t);
    }

    public void setOnScollChangedListener(OnScrollChangedListener listener) {
        this.onScrollChangedListener = listener;
    }

    @Override
    protected void onScrollChanged(int l, int t, int oldl, int oldt) {
        super.onScrollChanged(l, t, oldl, oldt);
        if (onScrollChangedListener != null) {
            onScrollChangedListener.onScrolled(l, t);
        }
    }
}
