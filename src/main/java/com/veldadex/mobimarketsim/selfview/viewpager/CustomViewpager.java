/*
 * A ViewPager that sets its own height from the page now shown. Callers register page views by
 * index with addPageView and call updateHeightForPosition after a page change. onMeasure then
 * measures the view at the current index with no height limit and forces the pager to exactly that
 * height. A separate flag blocks swiping: while it is off the pager neither intercepts nor drags,
 * and it consumes any touch that reaches it.
 */
package com.veldadex.mobimarketsim.selfview.viewpager;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.widget.LinearLayout;

import androidx.viewpager.widget.ViewPager;

import java.util.HashMap;
import java.util.LinkedHashMap;

/**
 * 高度随当前页面内容变化的ViewPager
 */
public class CustomViewpager extends ViewPager {

    //当前页面索引
    private int currentPosition;
    private int pageHeight = 0;
    /**
     * Keyed by page index; putting a second view at the same index replaces the first.
     */
    private HashMap<Integer, View> pageViews = new LinkedHashMap<Integer, View>();

    private boolean scrollable = true;

    public CustomViewpager(Context context) {
        super(context);
    }

    public CustomViewpager(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    /**
     * 添加页面
     *
     * @param pageView
     * @param position
     */
    public void addPageView(View pageView, int position) {
        this.pageViews.put(position, pageView);
    }

    /**
     * 改变页面后调用，用于调整控件高度
     */
    public void updateHeightForPosition(int currentPosition) {

        this.currentPosition = currentPosition;
        if (pageViews.size() > currentPosition) {
            // The cast requires the pager to sit in a LinearLayout; the layout params of another
            // parent type would throw ClassCastException.
            LinearLayout.LayoutParams layoutParams = (LinearLayout.LayoutParams) getLayoutParams();
            if (layoutParams == null)
                layoutParams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT,
                        pageHeight);
            else
                layoutParams.height = pageHeight;
            // setLayoutParams requests a new layout, and the onMeasure that follows measures the
            // page at the new index.
            setLayoutParams(layoutParams);
        }
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {

        // Size is compared with the index, so pages are expected at indices 0 to n-1 with no gaps.
        if (pageViews.size() > currentPosition) {
            View view = pageViews.get(currentPosition);
            //  未指定明确的测量模式， View 想多大就多大。
            view.measure(widthMeasureSpec, MeasureSpec.makeMeasureSpec(0,
                    MeasureSpec.UNSPECIFIED));
            pageHeight = view.getMeasuredHeight();
        }
        // EXACTLY pins the pager to the measured page height; before any page has been measured
        // this height is 0.
        super.onMeasure(widthMeasureSpec, MeasureSpec.makeMeasureSpec(pageHeight,
                MeasureSpec.EXACTLY));
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        // When scrolling is off, super is never called, so the pager never takes a gesture away
        // from its pages.
        return scrollable && super.onInterceptTouchEvent(ev);
    }

    /**
     * Touch handling and interception are both gated by the scrollable flag.
     */
    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        if (!scrollable) {
            // 不可滑动时直接消费事件，不触发ViewPager的拖动
            return true;
        } else {
            return super.onTouchEvent(ev);
        }


    }


    public boolean isScrollable() {
        return scrollable;
    }

    public void setScrollble(boolean scrollable) {
        this.scrollable = scrollable;
    }
}
