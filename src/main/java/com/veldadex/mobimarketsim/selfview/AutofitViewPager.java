/*
 * After the normal ViewPager measure pass, the page showing the current item is found and measured
 * with the pager's own specs. Its measured height then sets the pager's height, while the width
 * from the normal pass is kept.
 */
package com.veldadex.mobimarketsim.selfview;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;

import androidx.viewpager.widget.ViewPager;

import java.lang.reflect.Field;

/**
 * ViewPager whose height follows the page of the current item.
 */
public class AutofitViewPager extends ViewPager {

    private static final String TAG = "AutofitViewPager";
    public AutofitViewPager(Context context) {
        this(context, null);
    }

    public AutofitViewPager(Context context, AttributeSet attrs) {
        super(context, attrs);
        this.addOnPageChangeListener(new OnPageChangeListener() {
            @Override
            public void onPageScrolled(int position,
                                       float positionOffset, int positionOffsetPixels) {
            }

            @Override
            public void onPageSelected(int position) {
            }

            @Override
            public void onPageScrollStateChanged(int state) {
            }
        });
    }

    /**
     * EXACTLY uses the spec size. Otherwise the page's measured height is used, capped by the spec
     * size under AT_MOST. Example: AT_MOST 500 with a page of 320 gives 320, and a page of 700
     * gives 500. With no page the result is 0 unless the mode is EXACTLY.
     */
    private int measureHeight(int measureSpec, View view) {
        int result = 0;
        int specMode = MeasureSpec.getMode(measureSpec);
        int specSize = MeasureSpec.getSize(measureSpec);
        if (specMode == MeasureSpec.EXACTLY) {
            result = specSize;
        } else {
            if (view != null) {
                result = view.getMeasuredHeight();
            }
                if (specMode == MeasureSpec.AT_MOST) {
                result = Math.min(result, specSize);
            }
        }
        return result;
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        // Children are not kept in page order: the page of the current item is the child whose
        // layout params hold that position.
        View tab = null;
        try {
            // The page position is a non-public field of ViewPager.LayoutParams, so it is read by
            // reflection. If the lookup or a read throws, the search stops and the height is taken
            // from whatever page was found so far.
            Field position = LayoutParams.class.getDeclaredField("position");
            position.setAccessible(true);
            for (int i = 0; i < getChildCount(); i++) {
                LayoutParams lp = (LayoutParams) getChildAt(i).getLayoutParams();
                // Decor views are skipped. If several children match the current item, the last
                // one in child order is used.
                if (!lp.isDecor && position.getInt(lp) == getCurrentItem()) {
                    tab = getChildAt(i);
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        if (tab != null) {
            // Measuring the page with the pager's height spec makes its measured height respect
            // the same limits that measureHeight applies.
            tab.measure(widthMeasureSpec, heightMeasureSpec);
        }
        int width = getMeasuredWidth();
        int height = measureHeight(heightMeasureSpec, tab);
        setMeasuredDimension(width, height);
    }

}
