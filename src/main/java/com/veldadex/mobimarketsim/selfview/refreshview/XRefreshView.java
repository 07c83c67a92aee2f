package com.veldadex.mobimarketsim.selfview.refreshview;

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
import android.widget.AbsListView;
import android.widget.ScrollView;

import androidx.core.widget.NestedScrollView;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.recyclerview.widget.StaggeredGridLayoutManager;

import com.veldadex.mobimarketsim.selfview.refreshview.callback.LoadMoreCheck;
import com.veldadex.mobimarketsim.selfview.refreshview.callback.RefreshCheck;
import com.veldadex.mobimarketsim.selfview.refreshview.headerfooter.FooterCallback;
import com.veldadex.mobimarketsim.selfview.refreshview.headerfooter.HeaderCallback;
import com.veldadex.mobimarketsim.selfview.refreshview.recyclerview.RefreshRecyclerAdapter;

/**
 * 下拉刷新、上拉加载更多的容器。
 * <p>
 * The first child that is not the header is the content (a list, a scroll view or any view). Pulling
 * down while the content is at its top moves the header and the content down; releasing past the
 * header height starts a refresh ({@link RefreshListener#onRefresh(boolean)} with true). Pulling up at
 * the bottom, or, with auto load more, scrolling a RecyclerView to its last item, asks for the next
 * page ({@link RefreshListener#onLoadMore(boolean)}). The header gets its state through
 * {@link HeaderCallback}: onReset (a pull starts), onRelease (far enough to refresh), onPrepare
 * (refreshing), onStateChanged (refresh over) and onMove. The load-more footer is the custom
 * load-more view of a {@link RefreshRecyclerAdapter} content, driven through {@link FooterCallback}.
 * <p>
 * With an easter egg set ({@link #setEasterEggInfo(float)}), the header can be pulled down to that
 * distance; a release beyond three refresh heights calls the {@link TriggerEasterEggListener}
 * instead of refreshing.
 */
public class XRefreshView extends ViewGroup {

    /** Finger distance per pixel of header movement. */
    private static final float DRAG_RATE = 1.8f;
    private static final int ANIM_DURATION = 300;
    /** Smallest distance that counts as "far enough to refresh", in dp. */
    private static final int MIN_REFRESH_DISTANCE_DP = 60;
    /** A release beyond this many refresh distances opens the easter egg. */
    private static final int EASTER_EGG_STEPS = 3;

    private View headerView;
    private HeaderCallback headerCallback;
    private View contentView;

    /** Current pull offset: above 0 the header shows, below 0 the content is pulled up. */
    private final ScrollOffset scrollOffset = new ScrollOffset();
    private RefreshState refreshState = RefreshState.STATE_FINISHED;
    private boolean loadingMore;
    private boolean loadComplete;

    private boolean pullRefreshEnable = true;
    private boolean pullLoadEnable = false;
    private boolean autoLoadMore = true;
    private boolean silenceLoadMore = false;
    private boolean canScrollLayout = true;
    private boolean releaseToLoadMore = false;
    private boolean hideFooterWhenComplete = true;
    private boolean needScrollToTop = true;
    private int defaultHeaderHeight = -1;

    private RefreshListener refreshListener;
    private TriggerEasterEggListener easterEggListener;
    /** Distance the easter egg needs to be revealed; 0 or less: no easter egg. */
    private float easterEggDistance = -1f;
    private boolean easterEggPending;

    private final int touchSlop;
    private float downX;
    private float downY;
    private float lastY;
    private boolean dragging;
    /** 1 while pulling down, -1 while pulling up, 0 otherwise. */
    private int dragDirection;
    private boolean nestedScrolling;
    private ValueAnimator animator;
    private long lastRefreshTime = -1;

    private RecyclerView observedRecycler;
    private final RecyclerView.OnScrollListener loadMoreScrollListener = new RecyclerView.OnScrollListener() {
        @Override
        public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
            if (dy >= 0) {
                checkAutoLoadMore();
            }
        }

        @Override
        public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
            if (newState == RecyclerView.SCROLL_STATE_IDLE) {
                checkAutoLoadMore();
            }
        }
    };

    /** Pending programmatic refresh, run once the view has been laid out. */
    private final RefreshTask pendingRefresh = new RefreshTask() {
        @Override
        public void run() {
            pending = false;
            startRefresh();
        }
    };

    /** Whether the content can move down from where it is: true at its top. */
    private final RefreshCheck refreshCheck = new RefreshCheck() {
        @Override
        public boolean canRefresh() {
            return contentView == null || !contentView.canScrollVertically(-1);
        }
    };

    /** Whether the content is at its bottom, so that more can be asked for. */
    private final LoadMoreCheck loadMoreCheck = new LoadMoreCheck() {
        @Override
        public boolean canLoadMore() {
            if (contentView == null) {
                return false;
            }
            if (contentView instanceof RecyclerView) {
                return isRecyclerAtBottom((RecyclerView) contentView);
            }
            return !contentView.canScrollVertically(1);
        }
    };

    public XRefreshView(Context context) {
        this(context, null);
    }

    public XRefreshView(Context context, AttributeSet attrs) {
        super(context, attrs);
        touchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
        setClipToPadding(true);
    }

    // ---------------------------------------------------------------------------------------
    // listeners

    /**
     * 刷新、加载更多的回调。Every method has an empty default, so a caller overrides only what it
     * needs. isPullDown is true for a refresh the user pulled, false for {@link #startRefresh()}.
     */
    public interface RefreshListener {
        default void onRefresh(boolean isPullDown) {
        }

        /**
         * @param isSilence true when the next page is loaded without showing the footer
         */
        default void onLoadMore(boolean isSilence) {
        }

        /**
         * Called while the header moves. percentage is the offset divided by the refresh
         * distance; offset is the header offset in pixels.
         */
        default void onScroll(double percentage, int offset) {
        }
    }

    /** A listener class with empty methods, for callers that extend a class. */
    public static class SimpleXRefreshListener implements RefreshListener {
        @Override
        public void onRefresh(boolean isPullDown) {
        }

        @Override
        public void onLoadMore(boolean isSilence) {
        }

        @Override
        public void onScroll(double percentage, int offset) {
        }
    }

    /** Called when the header is released beyond the easter-egg distance. */
    public interface TriggerEasterEggListener {
        void onTriggerEasterEgg(int offset);
    }

    public void setXRefreshViewListener(RefreshListener listener) {
        this.refreshListener = listener;
    }

    public void setTriggerEasterEggListener(TriggerEasterEggListener listener) {
        this.easterEggListener = listener;
    }

    // ---------------------------------------------------------------------------------------
    // settings

    public void setCustomHeaderView(View header) {
        if (header == null || header == headerView) {
            return;
        }
        if (headerView != null) {
            removeView(headerView);
        }
        headerView = header;
        headerCallback = header instanceof HeaderCallback ? (HeaderCallback) header : null;
        if (header.getParent() instanceof ViewGroup) {
            ((ViewGroup) header.getParent()).removeView(header);
        }
        addView(header, 0, new MarginLayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));
        if (headerCallback != null) {
            headerCallback.setPullRefreshEnabled(pullRefreshEnable);
            if (lastRefreshTime > 0) {
                headerCallback.setRefreshTime(lastRefreshTime);
            }
        }
    }

    /** Height the header must be pulled to refresh; 0 or less: the header's measured height. */
    public void setDefalutHeaderHeight(int height) {
        this.defaultHeaderHeight = height;
    }

    public void setPullRefreshEnable(boolean enable) {
        this.pullRefreshEnable = enable;
        if (headerCallback != null) {
            headerCallback.setPullRefreshEnabled(enable);
        }
        if (!enable && refreshState != RefreshState.STATE_REFRESHING && scrollOffset.isOffsetPositive() && !dragging) {
            animateOffsetTo(0, null);
        }
    }

    public void setPullLoadEnable(boolean enable) {
        this.pullLoadEnable = enable;
        FooterCallback footer = getFooter();
        if (footer != null) {
            footer.onEnabledChanged(enable);
            footer.setFooterVisible(enable && !silenceLoadMore && !(loadComplete && hideFooterWhenComplete));
        }
    }

    public void setAutoLoadMore(boolean autoLoadMore) {
        this.autoLoadMore = autoLoadMore;
        observeContent();
    }

    /** Loads the next page at the bottom without showing the footer. */
    public void setSilenceLoadMore(boolean silence) {
        this.silenceLoadMore = silence;
        if (silence) {
            this.autoLoadMore = true;
            observeContent();
        }
        FooterCallback footer = getFooter();
        if (footer != null && silence) {
            footer.setFooterVisible(false);
        }
    }

    /** false keeps the layout still: neither pull down nor pull up moves it. */
    public void setCanScrollLayout(boolean canScroll) {
        this.canScrollLayout = canScroll;
    }

    /** true: the next page is asked for only when the user pulls up at the bottom and lets go. */
    public void enableReleaseToLoadMore(boolean enable) {
        this.releaseToLoadMore = enable;
    }

    public void setHideFooterWhenComplete(boolean hide) {
        this.hideFooterWhenComplete = hide;
        if (loadComplete) {
            FooterCallback footer = getFooter();
            if (footer != null) {
                footer.setFooterVisible(!hide && pullLoadEnable);
            }
        }
    }

    /** Whether a programmatic refresh first scrolls the content back to its top. */
    public void setNeedScrollToTop(boolean needScrollToTop) {
        this.needScrollToTop = needScrollToTop;
    }

    /** true: no more pages; load more stops until this is set back to false. */
    public void setLoadComplete(boolean complete) {
        this.loadComplete = complete;
        FooterCallback footer = getFooter();
        if (complete) {
            loadingMore = false;
            if (footer != null) {
                footer.onComplete();
                footer.setFooterVisible(!hideFooterWhenComplete && pullLoadEnable);
            }
            if (scrollOffset.isOffsetNegative() && !dragging) {
                animateOffsetTo(0, null);
            }
        } else if (footer != null) {
            footer.onNormal();
            footer.setFooterVisible(pullLoadEnable && !silenceLoadMore);
        }
    }

    /**
     * Distance (px) the easter egg is hidden above the header; it sets how far the header can be
     * pulled. 0 or less turns the easter egg off.
     */
    public void setEasterEggInfo(float distance) {
        this.easterEggDistance = distance;
    }

    /** Set by the owner once the easter egg page has been opened: the next stop jumps back at once. */
    public void setEasterEggPending(boolean pending) {
        this.easterEggPending = pending;
    }

    public boolean isEasterEggPending() {
        return easterEggPending;
    }

    // ---------------------------------------------------------------------------------------
    // refresh and load more

    /** Shows the refreshing header and calls onRefresh(false). */
    public void startRefresh() {
        if (!pullRefreshEnable || refreshState == RefreshState.STATE_REFRESHING) {
            return;
        }
        if (getWidth() == 0 && getHeight() == 0) {
            // Not laid out yet: the header has no height to move to.
            if (!pendingRefresh.pending) {
                pendingRefresh.pending = true;
                post(pendingRefresh);
            }
            return;
        }
        if (needScrollToTop) {
            scrollContentToTop();
        }
        if (headerCallback != null) {
            headerCallback.onReset();
        }
        enterRefreshing(false);
    }

    /** Ends a refresh: the header reports success and slides back. */
    public void stopRefresh() {
        finishRefresh(true);
    }

    /** Ends a refresh that succeeded. */
    public void refreshComplete() {
        finishRefresh(true);
    }

    /** Ends a refresh that failed. */
    public void refreshFailed() {
        finishRefresh(false);
    }

    /** Ends a load-more: the footer goes back to normal and the pulled-up content slides back. */
    public void stopLoadMore() {
        loadingMore = false;
        FooterCallback footer = getFooter();
        if (footer != null) {
            footer.onReset();
            if (loadComplete) {
                footer.onComplete();
            }
        }
        if (scrollOffset.isOffsetNegative() && !dragging) {
            animateOffsetTo(0, null);
        }
    }

    private void finishRefresh(boolean success) {
        if (pendingRefresh.pending) {
            removeCallbacks(pendingRefresh);
            pendingRefresh.pending = false;
        }
        boolean wasActive = refreshState == RefreshState.STATE_REFRESHING || scrollOffset.isOffsetPositive();
        if (!wasActive) {
            refreshState = RefreshState.STATE_FINISHED;
            return;
        }
        refreshState = RefreshState.STATE_COMPLETE;
        lastRefreshTime = System.currentTimeMillis();
        if (headerCallback != null) {
            headerCallback.onStateChanged(success);
            headerCallback.setRefreshTime(lastRefreshTime);
        }
        if (easterEggPending) {
            easterEggPending = false;
            cancelAnimation();
            moveTo(0);
            refreshState = RefreshState.STATE_FINISHED;
            return;
        }
        if (dragging) {
            // The finger is still down: the header goes back when it is released.
            return;
        }
        animateOffsetTo(0, new Runnable() {
            @Override
            public void run() {
                refreshState = RefreshState.STATE_FINISHED;
            }
        });
    }

    private void enterRefreshing(boolean byUser) {
        refreshState = RefreshState.STATE_REFRESHING;
        if (headerCallback != null) {
            headerCallback.onPrepare();
        }
        animateOffsetTo(getRefreshDistance(), null);
        if (refreshListener != null) {
            refreshListener.onRefresh(byUser);
        }
    }

    private void startLoadMore() {
        if (loadingMore || loadComplete || refreshState == RefreshState.STATE_REFRESHING) {
            return;
        }
        loadingMore = true;
        FooterCallback footer = getFooter();
        if (footer != null) {
            footer.attachTo(this);
            if (!silenceLoadMore) {
                footer.setFooterVisible(true);
            }
            footer.onLoading();
        }
        if (refreshListener != null) {
            refreshListener.onLoadMore(silenceLoadMore);
        }
    }

    private void checkAutoLoadMore() {
        if (!autoLoadMore || releaseToLoadMore || !(pullLoadEnable || silenceLoadMore)) {
            return;
        }
        if (loadMoreCheck.canLoadMore()) {
            startLoadMore();
        }
    }

    // ---------------------------------------------------------------------------------------
    // content helpers

    private FooterCallback getFooter() {
        if (contentView instanceof RecyclerView) {
            RecyclerView.Adapter<?> adapter = ((RecyclerView) contentView).getAdapter();
            if (adapter instanceof RefreshRecyclerAdapter) {
                View footer = ((RefreshRecyclerAdapter<?>) adapter).getCustomLoadMoreView();
                if (footer instanceof FooterCallback) {
                    return (FooterCallback) footer;
                }
            }
        }
        return null;
    }

    private static boolean isRecyclerAtBottom(RecyclerView recyclerView) {
        RecyclerView.Adapter<?> adapter = recyclerView.getAdapter();
        RecyclerView.LayoutManager manager = recyclerView.getLayoutManager();
        if (adapter == null || manager == null || adapter.getItemCount() == 0) {
            return false;
        }
        int last = RecyclerView.NO_POSITION;
        if (manager instanceof LinearLayoutManager) {
            last = ((LinearLayoutManager) manager).findLastVisibleItemPosition();
        } else if (manager instanceof StaggeredGridLayoutManager) {
            int[] positions = ((StaggeredGridLayoutManager) manager).findLastVisibleItemPositions(null);
            for (int p : positions) {
                last = Math.max(last, p);
            }
        }
        if (last != RecyclerView.NO_POSITION) {
            return last >= adapter.getItemCount() - 1;
        }
        return !recyclerView.canScrollVertically(1);
    }

    private void scrollContentToTop() {
        if (contentView instanceof RecyclerView) {
            ((RecyclerView) contentView).scrollToPosition(0);
        } else if (contentView instanceof AbsListView) {
            ((AbsListView) contentView).setSelection(0);
        } else if (contentView instanceof ScrollView || contentView instanceof NestedScrollView) {
            contentView.scrollTo(0, 0);
        }
    }

    private void observeContent() {
        RecyclerView recycler = contentView instanceof RecyclerView ? (RecyclerView) contentView : null;
        if (recycler == observedRecycler) {
            return;
        }
        if (observedRecycler != null) {
            observedRecycler.removeOnScrollListener(loadMoreScrollListener);
        }
        observedRecycler = recycler;
        if (recycler != null) {
            recycler.addOnScrollListener(loadMoreScrollListener);
        }
    }

    private void findContent() {
        View content = null;
        for (int i = 0; i < getChildCount(); i++) {
            View child = getChildAt(i);
            if (child != headerView) {
                content = child;
                break;
            }
        }
        contentView = content;
        observeContent();
    }

    @Override
    public void onViewAdded(View child) {
        super.onViewAdded(child);
        findContent();
    }

    @Override
    public void onViewRemoved(View child) {
        super.onViewRemoved(child);
        findContent();
    }

    private int getRefreshDistance() {
        int min = (int) (MIN_REFRESH_DISTANCE_DP * getResources().getDisplayMetrics().density + 0.5f);
        if (defaultHeaderHeight > 0) {
            return defaultHeaderHeight;
        }
        int height = headerView == null ? 0 : headerView.getMeasuredHeight();
        return Math.max(height, min);
    }

    private int getMaxPullDown() {
        int distance = getRefreshDistance();
        if (easterEggDistance > 0) {
            return (int) Math.max(easterEggDistance, distance * (EASTER_EGG_STEPS + 1));
        }
        int byHeight = getHeight() > 0 ? getHeight() / 2 : distance * 3;
        return Math.max(distance * 2, byHeight);
    }

    private int getMaxPullUp() {
        return getRefreshDistance() * 2;
    }

    // ---------------------------------------------------------------------------------------
    // moving

    private void moveTo(int offset) {
        int delta = offset - scrollOffset.offset;
        if (delta == 0) {
            return;
        }
        scrollOffset.addOffset(delta);
        for (int i = 0; i < getChildCount(); i++) {
            getChildAt(i).offsetTopAndBottom(delta);
        }
        invalidate();
        int distance = getRefreshDistance();
        double percentage = distance == 0 ? 0 : scrollOffset.offset / (double) distance;
        if (offset >= 0) {
            if (headerCallback != null) {
                headerCallback.onMove(percentage, scrollOffset.offset, delta);
            }
            if (refreshListener != null) {
                refreshListener.onScroll(percentage, scrollOffset.offset);
            }
        }
    }

    private void cancelAnimation() {
        if (animator != null) {
            animator.removeAllListeners();
            animator.cancel();
            animator = null;
        }
    }

    private void animateOffsetTo(int target, final Runnable end) {
        cancelAnimation();
        if (scrollOffset.offset == target) {
            if (end != null) {
                end.run();
            }
            return;
        }
        animator = ValueAnimator.ofInt(scrollOffset.offset, target);
        animator.setDuration(ANIM_DURATION);
        animator.setInterpolator(new DecelerateInterpolator());
        animator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator animation) {
                moveTo((Integer) animation.getAnimatedValue());
            }
        });
        animator.addListener(new AnimatorListenerAdapter() {
            @Override
            public void onAnimationEnd(Animator animation) {
                animator = null;
                if (end != null) {
                    end.run();
                }
            }
        });
        animator.start();
    }

    /** Applies a finger movement of dy pixels to the current drag. */
    private void dragBy(float dy) {
        int offset = scrollOffset.offset;
        if (dragDirection > 0) {
            int target = Math.max(0, Math.min(getMaxPullDown(), offset + Math.round(dy / DRAG_RATE)));
            if (offset == 0 && target > 0 && refreshState != RefreshState.STATE_REFRESHING) {
                refreshState = RefreshState.STATE_NORMAL;
                if (headerCallback != null) {
                    headerCallback.onReset();
                }
            }
            moveTo(target);
            if (refreshState == RefreshState.STATE_NORMAL || refreshState == RefreshState.STATE_READY) {
                boolean ready = target >= getRefreshDistance();
                if (ready && refreshState != RefreshState.STATE_READY) {
                    refreshState = RefreshState.STATE_READY;
                    if (headerCallback != null) {
                        headerCallback.onRelease();
                    }
                } else if (!ready && refreshState == RefreshState.STATE_READY) {
                    refreshState = RefreshState.STATE_NORMAL;
                    if (headerCallback != null) {
                        headerCallback.onReset();
                    }
                }
            }
        } else if (dragDirection < 0) {
            int target = Math.min(0, Math.max(-getMaxPullUp(), offset + Math.round(dy / DRAG_RATE)));
            moveTo(target);
        }
    }

    /** The finger is up: refresh, load more or slide back. */
    private void release() {
        int offset = scrollOffset.offset;
        if (offset > 0) {
            if (refreshState == RefreshState.STATE_REFRESHING) {
                animateOffsetTo(getRefreshDistance(), null);
            } else if (refreshState == RefreshState.STATE_COMPLETE) {
                animateOffsetTo(0, new Runnable() {
                    @Override
                    public void run() {
                        refreshState = RefreshState.STATE_FINISHED;
                    }
                });
            } else if (easterEggListener != null && easterEggDistance > 0
                    && offset >= getRefreshDistance() * EASTER_EGG_STEPS) {
                // The easter egg is opened; the owner ends this "refresh" with stopRefresh.
                refreshState = RefreshState.STATE_REFRESHING;
                if (headerCallback != null) {
                    headerCallback.onPrepare();
                }
                animateOffsetTo((int) Math.min(easterEggDistance, getMaxPullDown()), null);
                easterEggListener.onTriggerEasterEgg(offset);
            } else if (refreshState == RefreshState.STATE_READY) {
                enterRefreshing(true);
            } else {
                animateOffsetTo(0, new Runnable() {
                    @Override
                    public void run() {
                        refreshState = RefreshState.STATE_FINISHED;
                        if (headerCallback != null) {
                            headerCallback.onStateChanged(false);
                        }
                    }
                });
            }
        } else if (offset < 0) {
            boolean farEnough = -offset >= getRefreshDistance() / 2;
            animateOffsetTo(0, null);
            if (farEnough && (pullLoadEnable || silenceLoadMore)) {
                startLoadMore();
            }
        }
        dragDirection = 0;
    }

    private boolean canDragDown() {
        if (!pullRefreshEnable) {
            return false;
        }
        if (scrollOffset.isOffsetPositive()) {
            return true;
        }
        return refreshState != RefreshState.STATE_REFRESHING && refreshCheck.canRefresh();
    }

    private boolean canDragUp() {
        if (!(pullLoadEnable || silenceLoadMore) || loadingMore || loadComplete
                || refreshState == RefreshState.STATE_REFRESHING || contentView == null) {
            return false;
        }
        if (scrollOffset.isOffsetNegative()) {
            return true;
        }
        boolean autoHandled = autoLoadMore && !releaseToLoadMore && contentView instanceof RecyclerView;
        return !autoHandled && loadMoreCheck.canLoadMore();
    }

    // ---------------------------------------------------------------------------------------
    // touch

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        if (!isEnabled() || !canScrollLayout || nestedScrolling) {
            return false;
        }
        switch (ev.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                downX = ev.getX();
                downY = ev.getY();
                lastY = downY;
                dragging = false;
                dragDirection = 0;
                if (animator != null && scrollOffset.offset != 0
                        && refreshState != RefreshState.STATE_REFRESHING) {
                    // Catch the header while it slides back.
                    cancelAnimation();
                    dragging = true;
                    dragDirection = scrollOffset.offset > 0 ? 1 : -1;
                }
                break;
            case MotionEvent.ACTION_MOVE:
                startDragIfNeeded(ev.getX(), ev.getY());
                break;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                if (dragging) {
                    dragging = false;
                    release();
                }
                break;
            default:
                break;
        }
        return dragging;
    }

    private void startDragIfNeeded(float x, float y) {
        if (dragging) {
            return;
        }
        float dx = x - downX;
        float dy = y - downY;
        if (Math.abs(dy) <= touchSlop || Math.abs(dy) <= Math.abs(dx)) {
            return;
        }
        if (dy > 0 && canDragDown()) {
            dragging = true;
            dragDirection = 1;
        } else if (dy < 0 && canDragUp()) {
            dragging = true;
            dragDirection = -1;
        } else if (dy < 0 && scrollOffset.isOffsetPositive() && refreshState != RefreshState.STATE_REFRESHING) {
            dragging = true;
            dragDirection = 1;
        }
        if (dragging) {
            lastY = y;
            if (getParent() != null) {
                getParent().requestDisallowInterceptTouchEvent(true);
            }
        }
    }

    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        if (!isEnabled() || !canScrollLayout) {
            return false;
        }
        switch (ev.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                downX = ev.getX();
                downY = ev.getY();
                lastY = downY;
                return true;
            case MotionEvent.ACTION_MOVE:
                startDragIfNeeded(ev.getX(), ev.getY());
                if (dragging) {
                    float y = ev.getY();
                    dragBy(y - lastY);
                    lastY = y;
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

    // ---------------------------------------------------------------------------------------
    // nested scrolling (RecyclerView, NestedScrollView)

    @Override
    public boolean onStartNestedScroll(View child, View target, int nestedScrollAxes) {
        return isEnabled() && canScrollLayout && (nestedScrollAxes & SCROLL_AXIS_VERTICAL) != 0;
    }

    @Override
    public void onNestedScrollAccepted(View child, View target, int axes) {
        super.onNestedScrollAccepted(child, target, axes);
        cancelAnimationIfIdle();
        nestedScrolling = true;
        dragDirection = 0;
    }

    private void cancelAnimationIfIdle() {
        if (animator != null && refreshState != RefreshState.STATE_REFRESHING) {
            cancelAnimation();
        }
    }

    @Override
    public void onNestedPreScroll(View target, int dx, int dy, int[] consumed) {
        int offset = scrollOffset.offset;
        if (dy > 0 && offset > 0) {
            // Finger moves up while the header shows: hide the header first.
            int used = Math.min(dy, offset);
            dragDirection = 1;
            dragBy(-used * DRAG_RATE);
            consumed[1] = used;
        } else if (dy < 0 && offset < 0) {
            int used = Math.max(dy, offset);
            dragDirection = -1;
            dragBy(-used * DRAG_RATE);
            consumed[1] = used;
        }
    }

    @Override
    public void onNestedScroll(View target, int dxConsumed, int dyConsumed, int dxUnconsumed, int dyUnconsumed) {
        if (dyUnconsumed < 0 && canDragDown()) {
            dragDirection = 1;
            dragBy(-dyUnconsumed);
        } else if (dyUnconsumed > 0 && canDragUp()) {
            dragDirection = -1;
            dragBy(-dyUnconsumed);
        }
    }

    @Override
    public boolean onNestedPreFling(View target, float velocityX, float velocityY) {
        return scrollOffset.offset != 0;
    }

    @Override
    public void onStopNestedScroll(View child) {
        super.onStopNestedScroll(child);
        nestedScrolling = false;
        if (scrollOffset.offset != 0) {
            if (dragDirection == 0) {
                dragDirection = scrollOffset.offset > 0 ? 1 : -1;
            }
            release();
        }
    }

    // ---------------------------------------------------------------------------------------
    // measure and layout

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        int maxWidth = 0;
        int maxHeight = 0;
        for (int i = 0; i < getChildCount(); i++) {
            View child = getChildAt(i);
            if (child.getVisibility() == GONE) {
                continue;
            }
            MarginLayoutParams lp = (MarginLayoutParams) child.getLayoutParams();
            if (child == headerView) {
                int childWidthSpec = getChildMeasureSpec(widthMeasureSpec,
                        getPaddingLeft() + getPaddingRight() + lp.leftMargin + lp.rightMargin, lp.width);
                child.measure(childWidthSpec, MeasureSpec.makeMeasureSpec(0, MeasureSpec.UNSPECIFIED));
                continue;
            }
            measureChildWithMargins(child, widthMeasureSpec, 0, heightMeasureSpec, 0);
            if (child == contentView) {
                maxWidth = Math.max(maxWidth, child.getMeasuredWidth() + lp.leftMargin + lp.rightMargin);
                maxHeight = Math.max(maxHeight, child.getMeasuredHeight() + lp.topMargin + lp.bottomMargin);
            }
        }
        maxWidth += getPaddingLeft() + getPaddingRight();
        maxHeight += getPaddingTop() + getPaddingBottom();
        maxWidth = Math.max(maxWidth, getSuggestedMinimumWidth());
        maxHeight = Math.max(maxHeight, getSuggestedMinimumHeight());
        setMeasuredDimension(resolveSize(maxWidth, widthMeasureSpec), resolveSize(maxHeight, heightMeasureSpec));
    }

    @Override
    protected void onLayout(boolean changed, int l, int t, int r, int b) {
        int offset = scrollOffset.offset;
        int left = getPaddingLeft();
        int top = getPaddingTop() + offset;
        for (int i = 0; i < getChildCount(); i++) {
            View child = getChildAt(i);
            if (child.getVisibility() == GONE) {
                continue;
            }
            MarginLayoutParams lp = (MarginLayoutParams) child.getLayoutParams();
            int cl = left + lp.leftMargin;
            if (child == headerView) {
                int bottom = getPaddingTop() + offset - lp.bottomMargin;
                child.layout(cl, bottom - child.getMeasuredHeight(), cl + child.getMeasuredWidth(), bottom);
                continue;
            }
            // The content first, any further children stacked below it.
            int ct = top + lp.topMargin;
            child.layout(cl, ct, cl + child.getMeasuredWidth(), ct + child.getMeasuredHeight());
            top = ct + child.getMeasuredHeight() + lp.bottomMargin;
        }
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        if (headerView == null) {
            setCustomHeaderView(new XRefreshViewHeader(getContext()));
        }
        observeContent();
    }

    @Override
    protected void onDetachedFromWindow() {
        cancelAnimation();
        removeCallbacks(pendingRefresh);
        pendingRefresh.pending = false;
        super.onDetachedFromWindow();
    }

    @Override
    protected boolean checkLayoutParams(ViewGroup.LayoutParams p) {
        return p instanceof MarginLayoutParams;
    }

    @Override
    protected ViewGroup.LayoutParams generateDefaultLayoutParams() {
        return new MarginLayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT);
    }

    @Override
    public ViewGroup.LayoutParams generateLayoutParams(AttributeSet attrs) {
        return new MarginLayoutParams(getContext(), attrs);
    }

    @Override
    protected ViewGroup.LayoutParams generateLayoutParams(ViewGroup.LayoutParams p) {
        if (p instanceof MarginLayoutParams) {
            return new MarginLayoutParams((MarginLayoutParams) p);
        }
        return new MarginLayoutParams(p);
    }
}
