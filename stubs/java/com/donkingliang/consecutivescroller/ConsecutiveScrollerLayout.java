// Stand-in for ConsecutiveScroller (com.donkingliang.consecutivescroller, not served here): written from this app's calls.
package com.donkingliang.consecutivescroller;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.VelocityTracker;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.ViewGroup;
import android.widget.OverScroller;

import androidx.annotation.NonNull;
import androidx.core.view.NestedScrollingParent3;
import androidx.core.view.NestedScrollingParentHelper;
import androidx.core.view.ViewCompat;

import java.util.ArrayList;
import java.util.List;

/**
 * A vertical layout that scrolls all its children as one column.
 *
 * <p>Children are stacked top to bottom. A child with {@code layout_height="match_parent"} gets the
 * layout's own height; a {@link ConsecutiveViewPager} gets that height less the sticky children
 * above it, so that, scrolled to the end, it fills the space under them. Children marked sticky
 * ({@code app:layout_isSticky="true"}, or {@link LayoutParams#isSticky}) stay pinned under the top
 * edge once scrolled up to it, stacked in order.
 *
 * <p>Drags over a child that can itself scroll that way (a list in the bottom pager) go to that
 * child; through nested scrolling the layout first scrolls to its end and then lets the list
 * scroll, and takes the drag back when the list reaches its top.
 */
public class ConsecutiveScrollerLayout extends ViewGroup implements NestedScrollingParent3 {

    public static final int SCROLL_STATE_IDLE = 0;
    public static final int SCROLL_STATE_TOUCH_SCROLL = 1;
    public static final int SCROLL_STATE_FLING = 2;

    private static final String RES_AUTO = "http://schemas.android.com/apk/res-auto";

    /** Told of every vertical scroll of the layout. */
    public interface OnScrollChangeListener {
        void onScrollChange(View v, int scrollY, int oldScrollY, int scrollState);
    }

    /** Told whenever the set of pinned sticky children changes (empty list: none pinned). */
    public interface OnPermanentStickyChangeListener {
        void onStickyChange(List<View> views);
    }

    private final OverScroller scroller;
    private final NestedScrollingParentHelper parentHelper = new NestedScrollingParentHelper(this);
    private final int touchSlop;
    private final int minFlingVelocity;
    private final int maxFlingVelocity;
    private VelocityTracker velocityTracker;
    private int activePointerId = MotionEvent.INVALID_POINTER_ID;
    private float lastX;
    private float lastY;
    private float downX;
    private float downY;
    private boolean beingDragged;
    private int scrollState = SCROLL_STATE_IDLE;
    private int contentHeight;
    private List<View> stuckViews = new ArrayList<>();
    private int[] drawingOrder = new int[0];
    private OnScrollChangeListener onScrollChangeListener;
    private OnPermanentStickyChangeListener onPermanentStickyChangeListener;

    public ConsecutiveScrollerLayout(Context context) {
        this(context, null);
    }

    public ConsecutiveScrollerLayout(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public ConsecutiveScrollerLayout(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        scroller = new OverScroller(context);
        ViewConfiguration configuration = ViewConfiguration.get(context);
        touchSlop = configuration.getScaledTouchSlop();
        minFlingVelocity = configuration.getScaledMinimumFlingVelocity();
        maxFlingVelocity = configuration.getScaledMaximumFlingVelocity();
        setChildrenDrawingOrderEnabled(true);
        setVerticalScrollBarEnabled(true);
        setWillNotDraw(false);
    }

    // ---------------------------------------------------------------- listeners and scrolling

    public void setOnVerticalScrollChangeListener(OnScrollChangeListener listener) {
        onScrollChangeListener = listener;
    }

    public void setOnPermanentStickyChangeListener(OnPermanentStickyChangeListener listener) {
        onPermanentStickyChangeListener = listener;
    }

    /** How far the layout is scrolled down, in pixels. */
    public int getOwnScrollY() {
        return getScrollY();
    }

    /** Scrolls so that the child's top is at the top of the layout (as far as the range allows). */
    public void scrollToChild(View child) {
        if (child == null || child.getParent() != this) {
            return;
        }
        stopFling();
        scrollTo(0, child.getTop() - ((LayoutParams) child.getLayoutParams()).topMargin);
    }

    /** Horizontal scrolling is not supported; the vertical position is kept within the content. */
    @Override
    public void scrollTo(int x, int y) {
        super.scrollTo(0, clamp(y));
    }

    private int clamp(int y) {
        return Math.max(0, Math.min(y, getScrollRange()));
    }

    private int getScrollRange() {
        return Math.max(0, contentHeight - getHeight());
    }

    @Override
    protected int computeVerticalScrollRange() {
        return Math.max(contentHeight, getHeight());
    }

    @Override
    protected int computeVerticalScrollOffset() {
        return getScrollY();
    }

    @Override
    protected int computeVerticalScrollExtent() {
        return getHeight();
    }

    @Override
    protected void onScrollChanged(int l, int t, int oldl, int oldt) {
        super.onScrollChanged(l, t, oldl, oldt);
        updateSticky();
        if (onScrollChangeListener != null && t != oldt) {
            onScrollChangeListener.onScrollChange(this, t, oldt, scrollState);
        }
    }

    private void setScrollState(int state) {
        scrollState = state;
    }

    private void fling(int velocityY) {
        if (getScrollRange() == 0) {
            return;
        }
        scroller.fling(0, getScrollY(), 0, velocityY, 0, 0, 0, getScrollRange());
        setScrollState(SCROLL_STATE_FLING);
        ViewCompat.postInvalidateOnAnimation(this);
    }

    private void stopFling() {
        if (!scroller.isFinished()) {
            scroller.abortAnimation();
        }
        setScrollState(SCROLL_STATE_IDLE);
    }

    @Override
    public void computeScroll() {
        if (scroller.computeScrollOffset()) {
            scrollTo(0, scroller.getCurrY());
            if (scroller.isFinished()) {
                setScrollState(SCROLL_STATE_IDLE);
            } else {
                ViewCompat.postInvalidateOnAnimation(this);
            }
        } else if (scrollState == SCROLL_STATE_FLING) {
            setScrollState(SCROLL_STATE_IDLE);
        }
    }

    // ---------------------------------------------------------------- measure and layout

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        int heightMode = MeasureSpec.getMode(heightMeasureSpec);
        int heightSize = MeasureSpec.getSize(heightMeasureSpec);
        int available = heightSize - getPaddingTop() - getPaddingBottom();
        boolean knownHeight = heightMode != MeasureSpec.UNSPECIFIED;
        int total = getPaddingTop() + getPaddingBottom();
        int maxWidth = 0;
        int stickyAbove = 0;
        for (int i = 0; i < getChildCount(); i++) {
            View child = getChildAt(i);
            if (child.getVisibility() == GONE) {
                continue;
            }
            LayoutParams lp = (LayoutParams) child.getLayoutParams();
            int childWidthSpec = getChildMeasureSpec(widthMeasureSpec,
                    getPaddingLeft() + getPaddingRight() + lp.leftMargin + lp.rightMargin, lp.width);
            int childHeightSpec;
            boolean pager = child instanceof ConsecutiveViewPager;
            if (knownHeight && (pager || lp.height == LayoutParams.MATCH_PARENT)) {
                int height = available - lp.topMargin - lp.bottomMargin - (pager ? stickyAbove : 0);
                childHeightSpec = MeasureSpec.makeMeasureSpec(Math.max(0, height), MeasureSpec.EXACTLY);
            } else if (lp.height >= 0) {
                childHeightSpec = MeasureSpec.makeMeasureSpec(lp.height, MeasureSpec.EXACTLY);
            } else {
                childHeightSpec = MeasureSpec.makeMeasureSpec(0, MeasureSpec.UNSPECIFIED);
            }
            child.measure(childWidthSpec, childHeightSpec);
            total += lp.topMargin + child.getMeasuredHeight() + lp.bottomMargin;
            maxWidth = Math.max(maxWidth, child.getMeasuredWidth() + lp.leftMargin + lp.rightMargin);
            if (lp.isSticky) {
                stickyAbove += child.getMeasuredHeight();
            }
        }
        contentHeight = total;
        int width = resolveSize(maxWidth + getPaddingLeft() + getPaddingRight(), widthMeasureSpec);
        int height;
        if (heightMode == MeasureSpec.EXACTLY) {
            height = heightSize;
        } else if (heightMode == MeasureSpec.AT_MOST) {
            height = Math.min(total, heightSize);
        } else {
            height = total;
        }
        setMeasuredDimension(width, height);
    }

    @Override
    protected void onLayout(boolean changed, int l, int t, int r, int b) {
        int y = getPaddingTop();
        for (int i = 0; i < getChildCount(); i++) {
            View child = getChildAt(i);
            if (child.getVisibility() == GONE) {
                continue;
            }
            LayoutParams lp = (LayoutParams) child.getLayoutParams();
            y += lp.topMargin;
            int left = getPaddingLeft() + lp.leftMargin;
            child.layout(left, y, left + child.getMeasuredWidth(), y + child.getMeasuredHeight());
            y += child.getMeasuredHeight() + lp.bottomMargin;
        }
        contentHeight = y + getPaddingBottom();
        if (getScrollY() != clamp(getScrollY())) {
            scrollTo(0, getScrollY());
        }
        updateSticky();
    }

    // ---------------------------------------------------------------- sticky children

    private void updateSticky() {
        List<View> stuck = new ArrayList<>();
        int pinTop = getScrollY() + getPaddingTop();
        for (int i = 0; i < getChildCount(); i++) {
            View child = getChildAt(i);
            LayoutParams lp = (LayoutParams) child.getLayoutParams();
            if (!lp.isSticky || child.getVisibility() == GONE) {
                if (child.getTranslationY() != 0 && lp.isSticky) {
                    child.setTranslationY(0);
                }
                continue;
            }
            if (child.getTop() < pinTop) {
                child.setTranslationY(pinTop - child.getTop());
                stuck.add(child);
                pinTop += child.getHeight();
            } else {
                child.setTranslationY(0);
            }
        }
        int count = getChildCount();
        if (drawingOrder.length != count) {
            drawingOrder = new int[count];
        }
        int index = 0;
        for (int i = 0; i < count; i++) {
            if (!stuck.contains(getChildAt(i))) {
                drawingOrder[index++] = i;
            }
        }
        for (int i = 0; i < count; i++) {
            if (stuck.contains(getChildAt(i))) {
                drawingOrder[index++] = i;
            }
        }
        if (!stuck.equals(stuckViews)) {
            stuckViews = stuck;
            invalidate();
            if (onPermanentStickyChangeListener != null) {
                onPermanentStickyChangeListener.onStickyChange(new ArrayList<>(stuck));
            }
        }
    }

    @Override
    protected int getChildDrawingOrder(int childCount, int drawingPosition) {
        if (drawingOrder.length != childCount) {
            return drawingPosition;
        }
        return drawingOrder[drawingPosition];
    }

    // ---------------------------------------------------------------- touch

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        switch (ev.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                activePointerId = ev.getPointerId(0);
                downX = lastX = ev.getX();
                downY = lastY = ev.getY();
                // A touch during a fling stops it and takes the gesture.
                beingDragged = !scroller.isFinished();
                if (beingDragged) {
                    stopFling();
                    requestParentDisallowIntercept();
                }
                trackVelocity(ev, true);
                break;
            case MotionEvent.ACTION_MOVE: {
                int index = ev.findPointerIndex(activePointerId);
                if (index < 0 || beingDragged) {
                    break;
                }
                float x = ev.getX(index);
                float y = ev.getY(index);
                float dy = y - downY;
                if (Math.abs(dy) > touchSlop && Math.abs(dy) > Math.abs(x - downX)) {
                    int direction = dy < 0 ? 1 : -1;
                    boolean canScroll = direction > 0 ? getScrollY() < getScrollRange() : getScrollY() > 0;
                    if (canScroll && !childCanScroll(this, x, y, direction)) {
                        beingDragged = true;
                        lastY = y;
                        setScrollState(SCROLL_STATE_TOUCH_SCROLL);
                        requestParentDisallowIntercept();
                    }
                }
                trackVelocity(ev, false);
                break;
            }
            case MotionEvent.ACTION_POINTER_UP:
                onSecondaryPointerUp(ev);
                break;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                beingDragged = false;
                activePointerId = MotionEvent.INVALID_POINTER_ID;
                recycleVelocityTracker();
                break;
            default:
                break;
        }
        return beingDragged;
    }

    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        switch (ev.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                stopFling();
                activePointerId = ev.getPointerId(0);
                downX = lastX = ev.getX();
                downY = lastY = ev.getY();
                trackVelocity(ev, true);
                return true;
            case MotionEvent.ACTION_MOVE: {
                trackVelocity(ev, false);
                int index = ev.findPointerIndex(activePointerId);
                if (index < 0) {
                    return true;
                }
                float y = ev.getY(index);
                if (!beingDragged && Math.abs(y - downY) > touchSlop) {
                    beingDragged = true;
                    lastY = y;
                    setScrollState(SCROLL_STATE_TOUCH_SCROLL);
                    requestParentDisallowIntercept();
                }
                if (beingDragged) {
                    int delta = Math.round(lastY - y);
                    lastY = y;
                    scrollTo(0, getScrollY() + delta);
                }
                return true;
            }
            case MotionEvent.ACTION_POINTER_DOWN: {
                int index = ev.getActionIndex();
                activePointerId = ev.getPointerId(index);
                lastY = ev.getY(index);
                trackVelocity(ev, false);
                return true;
            }
            case MotionEvent.ACTION_POINTER_UP:
                onSecondaryPointerUp(ev);
                return true;
            case MotionEvent.ACTION_UP: {
                trackVelocity(ev, false);
                if (beingDragged && velocityTracker != null) {
                    velocityTracker.computeCurrentVelocity(1000, maxFlingVelocity);
                    int velocity = (int) -velocityTracker.getYVelocity(activePointerId);
                    if (Math.abs(velocity) > minFlingVelocity) {
                        fling(velocity);
                    } else {
                        setScrollState(SCROLL_STATE_IDLE);
                    }
                } else {
                    setScrollState(SCROLL_STATE_IDLE);
                }
                beingDragged = false;
                activePointerId = MotionEvent.INVALID_POINTER_ID;
                recycleVelocityTracker();
                return true;
            }
            case MotionEvent.ACTION_CANCEL:
                beingDragged = false;
                activePointerId = MotionEvent.INVALID_POINTER_ID;
                setScrollState(SCROLL_STATE_IDLE);
                recycleVelocityTracker();
                return true;
            default:
                return true;
        }
    }

    private void onSecondaryPointerUp(MotionEvent ev) {
        int index = ev.getActionIndex();
        if (ev.getPointerId(index) == activePointerId) {
            int newIndex = index == 0 ? 1 : 0;
            if (newIndex < ev.getPointerCount()) {
                activePointerId = ev.getPointerId(newIndex);
                lastY = ev.getY(newIndex);
            }
        }
    }

    private void trackVelocity(MotionEvent ev, boolean reset) {
        if (velocityTracker == null) {
            velocityTracker = VelocityTracker.obtain();
        } else if (reset) {
            velocityTracker.clear();
        }
        // The tracker works in this view's coordinates, which do not move with the scroll.
        velocityTracker.addMovement(ev);
    }

    private void recycleVelocityTracker() {
        if (velocityTracker != null) {
            velocityTracker.recycle();
            velocityTracker = null;
        }
    }

    private void requestParentDisallowIntercept() {
        if (getParent() != null) {
            getParent().requestDisallowInterceptTouchEvent(true);
        }
    }

    /**
     * Whether a view under the point (in {@code group}'s coordinates, before its scroll) can
     * scroll in the direction itself. Pinned sticky children are looked at first, as they are on
     * top.
     */
    private boolean childCanScroll(ViewGroup group, float x, float y, int direction) {
        List<View> order = new ArrayList<>();
        if (group == this) {
            for (int i = stuckViews.size() - 1; i >= 0; i--) {
                order.add(stuckViews.get(i));
            }
        }
        for (int i = group.getChildCount() - 1; i >= 0; i--) {
            View child = group.getChildAt(i);
            if (!order.contains(child)) {
                order.add(child);
            }
        }
        for (View child : order) {
            if (child.getVisibility() != VISIBLE) {
                continue;
            }
            float cx = x + group.getScrollX() - child.getLeft() - child.getTranslationX();
            float cy = y + group.getScrollY() - child.getTop() - child.getTranslationY();
            if (cx < 0 || cy < 0 || cx >= child.getWidth() || cy >= child.getHeight()) {
                continue;
            }
            if (child.canScrollVertically(direction)) {
                return true;
            }
            return child instanceof ViewGroup && childCanScroll((ViewGroup) child, cx, cy, direction);
        }
        return false;
    }

    // ---------------------------------------------------------------- nested scrolling

    @Override
    public boolean onStartNestedScroll(@NonNull View child, @NonNull View target, int axes, int type) {
        return (axes & ViewCompat.SCROLL_AXIS_VERTICAL) != 0;
    }

    @Override
    public boolean onStartNestedScroll(@NonNull View child, @NonNull View target, int axes) {
        return onStartNestedScroll(child, target, axes, ViewCompat.TYPE_TOUCH);
    }

    @Override
    public void onNestedScrollAccepted(@NonNull View child, @NonNull View target, int axes, int type) {
        parentHelper.onNestedScrollAccepted(child, target, axes, type);
        if (type == ViewCompat.TYPE_TOUCH) {
            stopFling();
        }
    }

    @Override
    public void onNestedScrollAccepted(@NonNull View child, @NonNull View target, int axes) {
        onNestedScrollAccepted(child, target, axes, ViewCompat.TYPE_TOUCH);
    }

    @Override
    public void onStopNestedScroll(@NonNull View target, int type) {
        parentHelper.onStopNestedScroll(target, type);
    }

    @Override
    public void onStopNestedScroll(@NonNull View target) {
        onStopNestedScroll(target, ViewCompat.TYPE_TOUCH);
    }

    @Override
    public int getNestedScrollAxes() {
        return parentHelper.getNestedScrollAxes();
    }

    /** Scrolling the content up: the layout goes to its end before the child scrolls. */
    @Override
    public void onNestedPreScroll(@NonNull View target, int dx, int dy, @NonNull int[] consumed, int type) {
        if (dy > 0 && getScrollY() < getScrollRange()) {
            int before = getScrollY();
            scrollTo(0, before + dy);
            consumed[1] += getScrollY() - before;
        }
    }

    @Override
    public void onNestedPreScroll(@NonNull View target, int dx, int dy, @NonNull int[] consumed) {
        onNestedPreScroll(target, dx, dy, consumed, ViewCompat.TYPE_TOUCH);
    }

    /** What the child could not scroll (it reached its top or end) moves the layout. */
    @Override
    public void onNestedScroll(@NonNull View target, int dxConsumed, int dyConsumed, int dxUnconsumed,
                               int dyUnconsumed, int type, @NonNull int[] consumed) {
        if (dyUnconsumed != 0) {
            int before = getScrollY();
            scrollTo(0, before + dyUnconsumed);
            consumed[1] += getScrollY() - before;
        }
    }

    @Override
    public void onNestedScroll(@NonNull View target, int dxConsumed, int dyConsumed, int dxUnconsumed,
                               int dyUnconsumed, int type) {
        onNestedScroll(target, dxConsumed, dyConsumed, dxUnconsumed, dyUnconsumed, type, new int[2]);
    }

    @Override
    public void onNestedScroll(@NonNull View target, int dxConsumed, int dyConsumed, int dxUnconsumed,
                               int dyUnconsumed) {
        onNestedScroll(target, dxConsumed, dyConsumed, dxUnconsumed, dyUnconsumed,
                ViewCompat.TYPE_TOUCH, new int[2]);
    }

    @Override
    public boolean onNestedPreFling(@NonNull View target, float velocityX, float velocityY) {
        return false;
    }

    @Override
    public boolean onNestedFling(@NonNull View target, float velocityX, float velocityY, boolean consumed) {
        if (!consumed) {
            fling((int) velocityY);
            return true;
        }
        return false;
    }

    // ---------------------------------------------------------------- layout params

    @Override
    protected boolean checkLayoutParams(ViewGroup.LayoutParams p) {
        return p instanceof LayoutParams;
    }

    @Override
    protected LayoutParams generateDefaultLayoutParams() {
        return new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);
    }

    @Override
    public LayoutParams generateLayoutParams(AttributeSet attrs) {
        return new LayoutParams(getContext(), attrs);
    }

    @Override
    protected LayoutParams generateLayoutParams(ViewGroup.LayoutParams p) {
        if (p instanceof MarginLayoutParams) {
            return new LayoutParams((MarginLayoutParams) p);
        }
        return new LayoutParams(p);
    }

    /** Margins plus whether the child is sticky ({@code app:layout_isSticky}). */
    public static class LayoutParams extends MarginLayoutParams {

        public boolean isSticky;

        public LayoutParams(Context c, AttributeSet attrs) {
            super(c, attrs);
            isSticky = readBoolean(c, attrs, "layout_isSticky");
        }

        public LayoutParams(int width, int height) {
            super(width, height);
        }

        public LayoutParams(MarginLayoutParams source) {
            super(source);
            if (source instanceof LayoutParams) {
                isSticky = ((LayoutParams) source).isSticky;
            }
        }

        public LayoutParams(ViewGroup.LayoutParams source) {
            super(source);
        }

        /** Reads an app attribute by name (it needs declaring in the app's attrs to be used). */
        private static boolean readBoolean(Context context, AttributeSet attrs, String name) {
            if (attrs == null) {
                return false;
            }
            int id = context.getResources().getIdentifier(name, "attr", context.getPackageName());
            for (int i = 0; i < attrs.getAttributeCount(); i++) {
                boolean match = id != 0 ? attrs.getAttributeNameResource(i) == id
                        : name.equals(attrs.getAttributeName(i));
                if (match) {
                    return attrs.getAttributeBooleanValue(i, false);
                }
            }
            return attrs.getAttributeBooleanValue(RES_AUTO, name, false);
        }
    }
}
