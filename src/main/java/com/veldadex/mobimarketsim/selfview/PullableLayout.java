package com.veldadex.mobimarketsim.selfview;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.ValueAnimator;
import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.ViewGroup;
import android.view.animation.DecelerateInterpolator;

/**
 * Two pages on top of each other, each as tall as this layout (a goods page and its details
 * below). Pulling up at the end of the top page, past a threshold, slides the bottom page in;
 * pulling down at the top of the bottom page brings the top page back. Each page tells through
 * {@link PullableContent} whether it is at its top or end. The {@link PageSnapListener} hears 1 when
 * the bottom page has come in and -1 when the top page has.
 */
public class PullableLayout extends ViewGroup {
    public static final int PAGE_TOP = -1;
    public static final int PAGE_BOTTOM = 1;

    private static final float DRAG_RATE = 2f;
    private static final int SNAP_DURATION = 300;

    private PullableContent topPage;
    private PullableContent bottomPage;
    private PageSnapListener pageSnapListener;
    private boolean showingBottom;

    private final int touchSlop;
    private final int snapDistance;
    private float downX;
    private float downY;
    private float lastY;
    private boolean dragging;
    private boolean nestedDragging;
    private ValueAnimator animator;

    /** One page of the layout. */
    public interface PullableContent {
        /** The page is at its top: pulling down may bring the page above. */
        boolean canPullDown();

        /** The page is at its end: pulling up may bring the page below. */
        boolean canPullUp();

        View getRootView();
    }

    public interface PageSnapListener {
        /** @param status {@link #PAGE_BOTTOM} or {@link #PAGE_TOP}, the page now shown */
        void onPageSnap(int status);
    }

    public PullableLayout(Context context) {
        this(context, null);
    }

    public PullableLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        touchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
        snapDistance = (int) (80 * context.getResources().getDisplayMetrics().density + 0.5f);
    }

    public void setPages(PullableContent top, PullableContent bottom) {
        removeAllViews();
        topPage = top;
        bottomPage = bottom;
        addPage(top);
        addPage(bottom);
        showingBottom = false;
        scrollTo(0, 0);
    }

    private void addPage(PullableContent page) {
        if (page == null || page.getRootView() == null) {
            return;
        }
        View root = page.getRootView();
        if (root.getParent() instanceof ViewGroup) {
            ((ViewGroup) root.getParent()).removeView(root);
        }
        addView(root, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
    }

    public void setPageSnapListener(PageSnapListener listener) {
        this.pageSnapListener = listener;
    }

    public void showTopPage() {
        snapTo(false);
    }

    public void showBottomPage() {
        snapTo(true);
    }

    private void snapTo(final boolean bottom) {
        if (animator != null) {
            animator.cancel();
        }
        int target = bottom ? getHeight() : 0;
        final boolean changed = bottom != showingBottom;
        showingBottom = bottom;
        if (getScrollY() == target || getHeight() == 0) {
            scrollTo(0, target);
            if (changed) {
                notifySnap();
            }
            return;
        }
        animator = ValueAnimator.ofInt(getScrollY(), target);
        animator.setDuration(SNAP_DURATION);
        animator.setInterpolator(new DecelerateInterpolator());
        animator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator animation) {
                scrollTo(0, (Integer) animation.getAnimatedValue());
            }
        });
        animator.addListener(new AnimatorListenerAdapter() {
            private boolean cancelled;

            @Override
            public void onAnimationCancel(Animator animation) {
                cancelled = true;
            }

            @Override
            public void onAnimationEnd(Animator animation) {
                animator = null;
                if (!cancelled && changed) {
                    notifySnap();
                }
            }
        });
        animator.start();
    }

    private void notifySnap() {
        if (pageSnapListener != null) {
            pageSnapListener.onPageSnap(showingBottom ? PAGE_BOTTOM : PAGE_TOP);
        }
    }

    private boolean canStartDrag(float dy) {
        if (bottomPage == null || getChildCount() < 2) {
            return false;
        }
        if (!showingBottom) {
            return dy < 0 && topPage != null && topPage.canPullUp();
        }
        return dy > 0 && bottomPage.canPullDown();
    }

    private void dragBy(float fingerDy) {
        int base = showingBottom ? getHeight() : 0;
        int target = getScrollY() - Math.round(fingerDy / DRAG_RATE);
        // The drag only moves between the two pages, and only away from the one shown.
        if (showingBottom) {
            target = Math.max(0, Math.min(base, target));
        } else {
            target = Math.max(base, Math.min(getHeight(), target));
        }
        scrollTo(0, target);
    }

    private void release() {
        int moved = Math.abs(getScrollY() - (showingBottom ? getHeight() : 0));
        if (moved >= snapDistance) {
            snapTo(!showingBottom);
        } else {
            snapTo(showingBottom);
        }
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        switch (ev.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                downX = ev.getX();
                downY = ev.getY();
                lastY = downY;
                dragging = false;
                break;
            case MotionEvent.ACTION_MOVE:
                if (!dragging && !nestedDragging) {
                    float dy = ev.getY() - downY;
                    float dx = ev.getX() - downX;
                    if (Math.abs(dy) > touchSlop && Math.abs(dy) > Math.abs(dx) && canStartDrag(dy)) {
                        dragging = true;
                        lastY = ev.getY();
                    }
                }
                break;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                dragging = false;
                break;
            default:
                break;
        }
        return dragging;
    }

    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        switch (ev.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                return true;
            case MotionEvent.ACTION_MOVE:
                if (dragging) {
                    dragBy(ev.getY() - lastY);
                    lastY = ev.getY();
                }
                return true;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                if (dragging) {
                    dragging = false;
                    release();
                }
                return true;
            default:
                return true;
        }
    }

    @Override
    public boolean onStartNestedScroll(View child, View target, int nestedScrollAxes) {
        return (nestedScrollAxes & SCROLL_AXIS_VERTICAL) != 0;
    }

    @Override
    public void onNestedPreScroll(View target, int dx, int dy, int[] consumed) {
        if (!nestedDragging) {
            return;
        }
        int base = showingBottom ? getHeight() : 0;
        int moved = getScrollY() - base;
        // Give back the drag first when the finger turns round.
        if ((moved > 0 && dy < 0) || (moved < 0 && dy > 0)) {
            int before = getScrollY();
            dragBy(-dy * DRAG_RATE);
            consumed[1] = dy;
            if (getScrollY() == base && before != base) {
                nestedDragging = false;
            }
        }
    }

    @Override
    public void onNestedScroll(View target, int dxConsumed, int dyConsumed, int dxUnconsumed, int dyUnconsumed) {
        if (dyUnconsumed == 0) {
            return;
        }
        if (nestedDragging || canStartDrag(-dyUnconsumed)) {
            nestedDragging = true;
            dragBy(-dyUnconsumed * DRAG_RATE);
        }
    }

    @Override
    public boolean onNestedPreFling(View target, float velocityX, float velocityY) {
        return nestedDragging;
    }

    @Override
    public void onStopNestedScroll(View child) {
        super.onStopNestedScroll(child);
        if (nestedDragging) {
            nestedDragging = false;
            release();
        }
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        int width = MeasureSpec.getSize(widthMeasureSpec);
        int height = MeasureSpec.getSize(heightMeasureSpec);
        setMeasuredDimension(width, height);
        int childWidth = MeasureSpec.makeMeasureSpec(width, MeasureSpec.EXACTLY);
        int childHeight = MeasureSpec.makeMeasureSpec(height, MeasureSpec.EXACTLY);
        for (int i = 0; i < getChildCount(); i++) {
            getChildAt(i).measure(childWidth, childHeight);
        }
    }

    @Override
    protected void onLayout(boolean changed, int l, int t, int r, int b) {
        int height = b - t;
        for (int i = 0; i < getChildCount(); i++) {
            View child = getChildAt(i);
            child.layout(0, i * height, r - l, (i + 1) * height);
        }
        if (changed && animator == null) {
            scrollTo(0, showingBottom ? height : 0);
        }
    }

    @Override
    protected void onDetachedFromWindow() {
        if (animator != null) {
            animator.cancel();
        }
        super.onDetachedFromWindow();
    }
}
