package com.veldadex.mobimarketsim.selfview;

import android.animation.ValueAnimator;
import android.content.Context;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewTreeObserver;
import android.view.animation.DecelerateInterpolator;
import android.widget.AbsListView;
import android.widget.LinearLayout;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.veldadex.mobimarketsim.R;

/**
 * ListView with pull-down refresh and load-more. The header (XListViewHeader) grows while the list
 * is pulled down at its top; released past its content height it calls
 * {@link XListViewListener#onRefresh()}. The footer asks for the next page when it is tapped, when
 * the list is pulled up at its end and released, or when the list comes to rest with its last row
 * in view; it then calls {@link XListViewListener#onLoadMore()}.
 */
public class XListView extends ListView implements AbsListView.OnScrollListener {
    private static final float DRAG_RATE = 1.8f;
    private static final int PULL_LOAD_MORE_DELTA = 50;
    private static final int SCROLL_DURATION = 300;

    private XListViewHeader headerView;
    private LinearLayout headerContent;
    private int headerContentHeight;
    private Footer footerView;

    private boolean enablePullRefresh = true;
    private boolean enablePullLoad = false;
    private boolean refreshing;
    private boolean loadingMore;
    private boolean footerAdded;
    private boolean footerVisible = true;
    private String refreshTime;

    private float lastY = -1;
    private int totalItemCount;
    private ValueAnimator headerAnimator;
    private ValueAnimator footerAnimator;
    private ViewTreeObserver.OnGlobalLayoutListener headerLayoutListener;

    private XListViewListener listViewListener;
    private OnScrollListener userScrollListener;
    private ListAdapter unwrappedAdapter;

    public interface XListViewListener {
        void onRefresh();

        void onLoadMore();
    }

    public XListView(Context context) {
        super(context);
        init(context);
    }

    public XListView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context);
    }

    public XListView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        init(context);
    }

    private void init(Context context) {
        super.setOnScrollListener(this);
        headerView = new XListViewHeader(context);
        headerContent = (LinearLayout) headerView.getChildAt(0);
        addHeaderView(headerView, null, false);
        headerLayoutListener = new ViewTreeObserver.OnGlobalLayoutListener() {
            @Override
            public void onGlobalLayout() {
                measureHeaderContent();
            }
        };
        footerView = new Footer(context);
        footerView.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                startLoadMore();
            }
        });
    }

    private void measureHeaderContent() {
        if (headerContent == null) {
            return;
        }
        int width = getWidth() > 0 ? getWidth() : getResources().getDisplayMetrics().widthPixels;
        headerContent.measure(MeasureSpec.makeMeasureSpec(width, MeasureSpec.AT_MOST),
                MeasureSpec.makeMeasureSpec(0, MeasureSpec.UNSPECIFIED));
        int min = (int) (50 * getResources().getDisplayMetrics().density + 0.5f);
        headerContentHeight = Math.max(min, headerContent.getMeasuredHeight());
    }

    private int getRefreshHeight() {
        if (headerContentHeight <= 0) {
            measureHeaderContent();
        }
        return headerContentHeight;
    }

    @Override
    public void setAdapter(ListAdapter adapter) {
        unwrappedAdapter = adapter;
        if (!footerAdded) {
            footerAdded = true;
            addFooterView(footerView, null, false);
        }
        super.setAdapter(adapter);
        updateFooter();
    }

    /** The adapter given to setAdapter, without the header and footer wrapper. */
    public ListAdapter getUnwrappedAdapter() {
        return unwrappedAdapter;
    }

    public void setXListViewListener(XListViewListener listener) {
        this.listViewListener = listener;
    }

    @Override
    public void setOnScrollListener(OnScrollListener listener) {
        this.userScrollListener = listener;
    }

    public void setPullRefreshEnable(boolean enable) {
        enablePullRefresh = enable;
        if (!enable && !refreshing) {
            headerView.setVisibleHeight(0);
        }
    }

    public void setPullLoadEnable(boolean enable) {
        enablePullLoad = enable;
        if (!enable) {
            loadingMore = false;
        }
        updateFooter();
    }

    /** Shows or hides the footer row, whatever the load-more state. */
    public void setFooterVisible(boolean visible) {
        footerVisible = visible;
        updateFooter();
    }

    /** Puts the footer back to its normal state (after a refresh or a failed load). */
    public void resetFooter() {
        loadingMore = false;
        footerView.setState(Footer.STATE_NORMAL);
        footerView.setBottomMargin(0);
    }

    public void setRefreshTime(String time) {
        this.refreshTime = time;
        headerView.setContentDescription(time);
    }

    public String getRefreshTime() {
        return refreshTime;
    }

    /** Shows the header in its refreshing state; the listener is not called. */
    public void startRefresh() {
        if (!enablePullRefresh) {
            return;
        }
        refreshing = true;
        headerView.setState(XListViewHeader.STATE_LOADING);
        animateHeaderTo(getRefreshHeight());
    }

    public void stopRefresh() {
        if (refreshing || headerView.getVisibleHeight() > 0) {
            refreshing = false;
            animateHeaderTo(0);
            headerView.setState(XListViewHeader.STATE_NORMAL);
        }
    }

    public void stopLoadMore() {
        if (loadingMore) {
            loadingMore = false;
        }
        footerView.setState(Footer.STATE_NORMAL);
        animateFooterTo(0);
    }

    private void updateFooter() {
        boolean show = enablePullLoad && footerVisible;
        footerView.setContentVisible(show);
        if (show && !loadingMore) {
            footerView.setState(Footer.STATE_NORMAL);
        }
    }

    private void startLoadMore() {
        if (!enablePullLoad || loadingMore || refreshing) {
            return;
        }
        loadingMore = true;
        footerView.setState(Footer.STATE_LOADING);
        if (listViewListener != null) {
            listViewListener.onLoadMore();
        }
    }

    private void updateHeaderHeight(float delta) {
        int height = Math.max(0, (int) delta + headerView.getVisibleHeight());
        headerView.setVisibleHeight(height);
        if (enablePullRefresh && !refreshing) {
            headerView.setState(height > getRefreshHeight() ? XListViewHeader.STATE_READY : XListViewHeader.STATE_NORMAL);
        }
        setSelection(0);
    }

    private void updateFooterHeight(float delta) {
        int height = footerView.getBottomMargin() + (int) delta;
        if (enablePullLoad && !loadingMore) {
            footerView.setState(height > PULL_LOAD_MORE_DELTA ? Footer.STATE_READY : Footer.STATE_NORMAL);
        }
        footerView.setBottomMargin(height);
    }

    private void animateHeaderTo(int target) {
        if (headerAnimator != null) {
            headerAnimator.cancel();
        }
        headerAnimator = ValueAnimator.ofInt(headerView.getVisibleHeight(), target);
        headerAnimator.setDuration(SCROLL_DURATION);
        headerAnimator.setInterpolator(new DecelerateInterpolator());
        headerAnimator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator animation) {
                headerView.setVisibleHeight((Integer) animation.getAnimatedValue());
            }
        });
        headerAnimator.start();
    }

    private void animateFooterTo(int target) {
        if (footerAnimator != null) {
            footerAnimator.cancel();
        }
        footerAnimator = ValueAnimator.ofInt(footerView.getBottomMargin(), target);
        footerAnimator.setDuration(SCROLL_DURATION);
        footerAnimator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator animation) {
                footerView.setBottomMargin((Integer) animation.getAnimatedValue());
            }
        });
        footerAnimator.start();
    }

    private void resetHeaderHeight() {
        int height = headerView.getVisibleHeight();
        if (height == 0) {
            return;
        }
        animateHeaderTo(refreshing ? Math.min(height, getRefreshHeight()) : 0);
    }

    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        if (lastY == -1) {
            lastY = ev.getRawY();
        }
        switch (ev.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                lastY = ev.getRawY();
                break;
            case MotionEvent.ACTION_MOVE:
                float deltaY = ev.getRawY() - lastY;
                lastY = ev.getRawY();
                if (enablePullRefresh && getFirstVisiblePosition() == 0
                        && (headerView.getVisibleHeight() > 0 || deltaY > 0) && isAtTop()) {
                    updateHeaderHeight(deltaY / DRAG_RATE);
                    return true;
                } else if (enablePullLoad && !loadingMore && getLastVisiblePosition() == getCount() - 1
                        && (footerView.getBottomMargin() > 0 || deltaY < 0) && isAtBottom()) {
                    updateFooterHeight(-deltaY / DRAG_RATE);
                }
                break;
            default:
                lastY = -1;
                if (getFirstVisiblePosition() == 0 && headerView.getVisibleHeight() > 0) {
                    if (enablePullRefresh && !refreshing && headerView.getVisibleHeight() > getRefreshHeight()) {
                        refreshing = true;
                        headerView.setState(XListViewHeader.STATE_LOADING);
                        if (listViewListener != null) {
                            listViewListener.onRefresh();
                        }
                    }
                    resetHeaderHeight();
                }
                if (footerView.getBottomMargin() > 0) {
                    if (enablePullLoad && footerView.getBottomMargin() > PULL_LOAD_MORE_DELTA) {
                        startLoadMore();
                    }
                    animateFooterTo(0);
                }
                break;
        }
        return super.onTouchEvent(ev);
    }

    private boolean isAtTop() {
        View first = getChildAt(0);
        return first == null || first.getTop() >= getListPaddingTop() - 1;
    }

    private boolean isAtBottom() {
        View last = getChildAt(getChildCount() - 1);
        return last == null || last.getBottom() <= getHeight() - getListPaddingBottom() + 1;
    }

    @Override
    public void onScrollStateChanged(AbsListView view, int scrollState) {
        if (scrollState == SCROLL_STATE_IDLE && enablePullLoad && !loadingMore && !refreshing
                && totalItemCount > 0 && getLastVisiblePosition() >= totalItemCount - 1
                && unwrappedAdapter != null && unwrappedAdapter.getCount() > 0) {
            startLoadMore();
        }
        if (userScrollListener != null) {
            userScrollListener.onScrollStateChanged(view, scrollState);
        }
    }

    @Override
    public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
        this.totalItemCount = totalItemCount;
        if (userScrollListener != null) {
            userScrollListener.onScroll(view, firstVisibleItem, visibleItemCount, totalItemCount);
        }
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        getViewTreeObserver().addOnGlobalLayoutListener(headerLayoutListener);
    }

    @Override
    protected void onDetachedFromWindow() {
        getViewTreeObserver().removeGlobalOnLayoutListener(headerLayoutListener);
        if (headerAnimator != null) {
            headerAnimator.cancel();
        }
        if (footerAnimator != null) {
            footerAnimator.cancel();
        }
        super.onDetachedFromWindow();
    }

    /** The load-more row: a progress bar and a hint, with a bottom margin that grows on pull-up. */
    private static class Footer extends LinearLayout {
        static final int STATE_NORMAL = 0;
        static final int STATE_READY = 1;
        static final int STATE_LOADING = 2;

        private final LinearLayout content;
        private final ProgressBar progressBar;
        private final TextView hintView;

        Footer(Context context) {
            super(context);
            setOrientation(VERTICAL);
            int padding = (int) (10 * context.getResources().getDisplayMetrics().density + 0.5f);
            content = new LinearLayout(context);
            content.setOrientation(HORIZONTAL);
            content.setGravity(Gravity.CENTER);
            content.setPadding(padding, padding, padding, padding);
            progressBar = new ProgressBar(context, null, android.R.attr.progressBarStyleSmall);
            progressBar.setVisibility(GONE);
            hintView = new TextView(context);
            hintView.setPadding(padding / 2, 0, 0, 0);
            content.addView(progressBar);
            content.addView(hintView);
            addView(content, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));
            setState(STATE_NORMAL);
        }

        void setState(int state) {
            progressBar.setVisibility(state == STATE_LOADING ? VISIBLE : GONE);
            if (state == STATE_LOADING) {
                hintView.setText(R.string.xlistview_header_hint_loading);
            } else if (state == STATE_READY) {
                hintView.setText(R.string.xlistview_footer_hint_ready);
            } else {
                hintView.setText(R.string.xlistview_footer_hint_normal);
            }
        }

        void setContentVisible(boolean visible) {
            content.setVisibility(visible ? VISIBLE : GONE);
        }

        int getBottomMargin() {
            return ((LayoutParams) content.getLayoutParams()).bottomMargin;
        }

        void setBottomMargin(int margin) {
            LayoutParams lp = (LayoutParams) content.getLayoutParams();
            lp.bottomMargin = Math.max(0, margin);
            content.setLayoutParams(lp);
        }
    }
}
