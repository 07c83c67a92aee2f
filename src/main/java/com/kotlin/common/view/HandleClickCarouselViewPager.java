package com.kotlin.common.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.ViewConfiguration;

/**
 * Carousel whose taps are reported as item clicks: a touch that neither moves beyond the touch
 * slop nor lasts longer than a long press calls the {@link OnItemClickListener} with the current
 * item. It works for touches the pager gets itself and for touches a parent forwards to it with
 * dispatchTouchEvent (a wider area around the pager).
 */
public class HandleClickCarouselViewPager extends CarouselViewPager {
    private final int touchSlop;
    private float downX;
    private float downY;
    private long downTime;
    private boolean tapCandidate;
    private OnItemClickListener onItemClickListener;

    public interface OnItemClickListener {
        void onItemClick(int position);
    }

    public HandleClickCarouselViewPager(Context context) {
        this(context, null);
    }

    public HandleClickCarouselViewPager(Context context, AttributeSet attrs) {
        super(context, attrs);
        touchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
    }

    public void setOnItemClickListener(OnItemClickListener listener) {
        this.onItemClickListener = listener;
    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
        switch (ev.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                downX = ev.getX();
                downY = ev.getY();
                downTime = ev.getEventTime();
                tapCandidate = true;
                break;
            case MotionEvent.ACTION_MOVE:
                if (Math.abs(ev.getX() - downX) > touchSlop || Math.abs(ev.getY() - downY) > touchSlop) {
                    tapCandidate = false;
                }
                break;
            case MotionEvent.ACTION_POINTER_DOWN:
            case MotionEvent.ACTION_CANCEL:
                tapCandidate = false;
                break;
            case MotionEvent.ACTION_UP:
                boolean quick = ev.getEventTime() - downTime < ViewConfiguration.getLongPressTimeout();
                if (tapCandidate && quick && onItemClickListener != null && getAdapter() != null
                        && getAdapter().getCount() > 0) {
                    tapCandidate = false;
                    boolean handled = super.dispatchTouchEvent(ev);
                    onItemClickListener.onItemClick(getCurrentItem());
                    return handled;
                }
                tapCandidate = false;
                break;
            default:
                break;
        }
        return super.dispatchTouchEvent(ev);
    }
}
