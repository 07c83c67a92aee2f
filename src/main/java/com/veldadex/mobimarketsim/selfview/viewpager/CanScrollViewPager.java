/*
 * A ViewPager whose swiping between pages can be turned off, either from code with setCanScroll or
 * from the scrollEnabled layout attribute. While it is off, both interception and touch handling
 * return false. The pager then never starts a drag, and its pages and parent still receive the
 * gestures.
 */
package com.veldadex.mobimarketsim.selfview.viewpager;

import android.content.Context;
import android.content.res.TypedArray;
import android.util.AttributeSet;
import android.view.MotionEvent;

import androidx.viewpager.widget.ViewPager;

import com.veldadex.mobimarketsim.R;

public class CanScrollViewPager extends ViewPager {

    private boolean scrollEnabled = true; //标示viewpager是否可滑动
    private Context context;

    public CanScrollViewPager(Context context) {
      super(context);
      this.context = context;
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent event) {
      if (scrollEnabled) {
        return super.onInterceptTouchEvent(event);
      }
      return false;
    }

    @Override
    public boolean onTouchEvent(MotionEvent ev) {
      if (scrollEnabled) {
        return super.onTouchEvent(ev);
      }
      return false;
    }

    public void setCanScroll(boolean enabled) {
      this.scrollEnabled = enabled;
    }

    /**
     * Layout inflation uses this constructor, so the attribute value replaces the field's default
     * of true.
     */
    public CanScrollViewPager(Context context, AttributeSet attrs) {
      super(context, attrs);
      this.context = context;

      TypedArray typedArray = context.obtainStyledAttributes(attrs, R.styleable.CanScrollViewPager);
      // Scrolling stays enabled when the attribute is absent.
      scrollEnabled = typedArray.getBoolean(R.styleable.CanScrollViewPager_scrollEnabled, true);
      typedArray.recycle();
    }
  }
