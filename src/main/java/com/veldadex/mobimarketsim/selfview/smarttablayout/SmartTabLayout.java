package com.veldadex.mobimarketsim.selfview.smarttablayout;

import android.content.Context;
import android.database.DataSetObserver;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.ViewGroup;
import android.widget.HorizontalScrollView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.viewpager.widget.PagerAdapter;
import androidx.viewpager.widget.ViewPager;

import com.veldadex.mobimarketsim.R;

/**
 * Scrollable strip of tabs bound to a ViewPager. The first child is the strip (a LinearLayout with
 * one view per page); the selected tab is marked selected and underlined by an indicator that
 * follows the pager while it scrolls, and the strip scrolls to keep it in the middle. Tabs are
 * TextViews (id tabTitle) showing the page titles, unless a {@link TabProvider} builds them.
 */
public class SmartTabLayout extends HorizontalScrollView {
    private static final int DEFAULT_INDICATOR_COLOR = 0xFFEB1818;
    private static final int DEFAULT_TEXT_COLOR = 0xFF4A4A4A;

    private final TabStrip tabStrip;
    private ViewPager viewPager;
    private PagerAdapter observedAdapter;
    private TabProvider tabProvider;
    private int customTabLayoutId;
    private int customTabTextViewId;
    private ViewPager.OnPageChangeListener userPageChangeListener;
    private OnScrollChangeListener scrollChangeListener;
    private OnScrollEndStillScrollListener scrollEndStillScrollListener;

    private final int touchSlop;
    private final int endPullDistance;
    private float lastTouchX;
    private float pulledAtEnd;
    private boolean endPullReported;

    private final DataSetObserver adapterObserver = new DataSetObserver() {
        @Override
        public void onChanged() {
            populateTabs();
        }
    };

    private final ViewPager.OnPageChangeListener pageChangeListener = new ViewPager.OnPageChangeListener() {
        private int scrollState;

        @Override
        public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
            if (position >= 0 && position < tabStrip.getChildCount()) {
                tabStrip.onViewPagerPageChanged(position, positionOffset);
                scrollToTab(position, positionOffset);
            }
            if (userPageChangeListener != null) {
                userPageChangeListener.onPageScrolled(position, positionOffset, positionOffsetPixels);
            }
        }

        @Override
        public void onPageSelected(int position) {
            if (scrollState == ViewPager.SCROLL_STATE_IDLE) {
                tabStrip.onViewPagerPageChanged(position, 0f);
                scrollToTab(position, 0f);
            }
            markSelected(position);
            if (userPageChangeListener != null) {
                userPageChangeListener.onPageSelected(position);
            }
        }

        @Override
        public void onPageScrollStateChanged(int state) {
            scrollState = state;
            if (userPageChangeListener != null) {
                userPageChangeListener.onPageScrollStateChanged(state);
            }
        }
    };

    /** Builds the view of one tab. */
    public interface TabProvider {
        View createTabView(ViewGroup container, int position, PagerAdapter adapter);
    }

    /** Horizontal scrolling of the strip. */
    public interface OnScrollChangeListener {
        void onScrollChanged(int scrollX, int oldScrollX);
    }

    /** The user keeps dragging towards the end after the strip has reached it. */
    public interface OnScrollEndStillScrollListener {
        void onScrollEndStillScroll();
    }

    public SmartTabLayout(Context context) {
        this(context, null);
    }

    public SmartTabLayout(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public SmartTabLayout(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        setHorizontalScrollBarEnabled(false);
        setFillViewport(true);
        touchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
        endPullDistance = dp(48);
        android.content.res.TypedArray a = context.obtainStyledAttributes(attrs, R.styleable.SmartTabLayout, defStyle, 0);
        customTabLayoutId = a.getResourceId(R.styleable.SmartTabLayout_stl_customTabTextLayoutId, 0);
        customTabTextViewId = a.getResourceId(R.styleable.SmartTabLayout_stl_customTabTextViewId, 0);
        a.recycle();
        tabStrip = new TabStrip(context);
        addView(tabStrip, new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.MATCH_PARENT));
    }

    private int dp(float value) {
        return (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, value, getResources().getDisplayMetrics());
    }

    public void setViewPager(ViewPager pager) {
        if (viewPager != null) {
            viewPager.removeOnPageChangeListener(pageChangeListener);
        }
        viewPager = pager;
        if (pager != null) {
            pager.addOnPageChangeListener(pageChangeListener);
        }
        populateTabs();
    }

    /** Tabs are built by the provider; set before or after setViewPager. */
    public void setCustomTabView(TabProvider provider) {
        this.tabProvider = provider;
        if (viewPager != null) {
            populateTabs();
        }
    }

    public void setOnPageChangeListener(ViewPager.OnPageChangeListener listener) {
        this.userPageChangeListener = listener;
    }

    public void setSelectedIndicatorColors(int... colors) {
        tabStrip.setIndicatorColors(colors);
    }

    public void setOnScrollChangeListener(OnScrollChangeListener listener) {
        this.scrollChangeListener = listener;
    }

    public void setOnScrollEndStillScrollListener(OnScrollEndStillScrollListener listener) {
        this.scrollEndStillScrollListener = listener;
    }

    /** View of the tab at position, or null. */
    public View getTabAt(int position) {
        return tabStrip.getChildAt(position);
    }

    private void populateTabs() {
        tabStrip.removeAllViews();
        PagerAdapter adapter = viewPager == null ? null : viewPager.getAdapter();
        if (observedAdapter != adapter) {
            if (observedAdapter != null) {
                try {
                    observedAdapter.unregisterDataSetObserver(adapterObserver);
                } catch (IllegalStateException ignored) {
                    // not registered
                }
            }
            observedAdapter = adapter;
            if (adapter != null) {
                adapter.registerDataSetObserver(adapterObserver);
            }
        }
        if (adapter == null) {
            return;
        }
        for (int i = 0; i < adapter.getCount(); i++) {
            View tab = tabProvider != null
                    ? tabProvider.createTabView(tabStrip, i, adapter)
                    : customTabLayoutId != 0 ? createCustomTabView(adapter.getPageTitle(i))
                    : createDefaultTabView(adapter.getPageTitle(i));
            if (tab == null) {
                tab = createDefaultTabView(adapter.getPageTitle(i));
            }
            if (tab.getParent() instanceof ViewGroup) {
                ((ViewGroup) tab.getParent()).removeView(tab);
            }
            final int position = i;
            tab.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (viewPager != null) {
                        viewPager.setCurrentItem(position);
                    }
                }
            });
            ViewGroup.LayoutParams lp = tab.getLayoutParams();
            LinearLayout.LayoutParams tabLp = lp == null
                    ? new LinearLayout.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.MATCH_PARENT)
                    : new LinearLayout.LayoutParams(lp);
            tabStrip.addView(tab, tabLp);
        }
        int current = viewPager.getCurrentItem();
        markSelected(current);
        tabStrip.onViewPagerPageChanged(current, 0f);
        post(new Runnable() {
            @Override
            public void run() {
                if (viewPager != null) {
                    scrollToTab(viewPager.getCurrentItem(), 0f);
                }
            }
        });
    }

    /** A tab inflated from the layout given in XML (stl_customTabTextLayoutId), its title in stl_customTabTextViewId. */
    private View createCustomTabView(CharSequence title) {
        View tab = android.view.LayoutInflater.from(getContext()).inflate(customTabLayoutId, tabStrip, false);
        TextView titleView = customTabTextViewId != 0 ? tab.findViewById(customTabTextViewId) : null;
        if (titleView != null) {
            titleView.setText(title);
        }
        return tab;
    }

    private TextView createDefaultTabView(CharSequence title) {
        TextView textView = new TextView(getContext());
        textView.setId(R.id.tabTitle);
        textView.setGravity(Gravity.CENTER);
        textView.setText(title);
        textView.setTextColor(DEFAULT_TEXT_COLOR);
        textView.setTextSize(TypedValue.COMPLEX_UNIT_SP, 14);
        textView.setSingleLine(true);
        int padding = dp(16);
        textView.setPadding(padding, 0, padding, 0);
        textView.setMinHeight(dp(40));
        return textView;
    }

    private void markSelected(int position) {
        for (int i = 0; i < tabStrip.getChildCount(); i++) {
            tabStrip.getChildAt(i).setSelected(i == position);
        }
    }

    private void scrollToTab(int position, float offset) {
        int count = tabStrip.getChildCount();
        if (position < 0 || position >= count) {
            return;
        }
        View tab = tabStrip.getChildAt(position);
        float center = tab.getLeft() + tab.getWidth() / 2f;
        if (offset > 0f && position + 1 < count) {
            View next = tabStrip.getChildAt(position + 1);
            float nextCenter = next.getLeft() + next.getWidth() / 2f;
            center += (nextCenter - center) * offset;
        }
        int target = (int) (center - getWidth() / 2f);
        scrollTo(Math.max(0, target), 0);
    }

    @Override
    protected void onScrollChanged(int l, int t, int oldl, int oldt) {
        super.onScrollChanged(l, t, oldl, oldt);
        if (scrollChangeListener != null) {
            scrollChangeListener.onScrollChanged(l, oldl);
        }
    }

    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        trackEndPull(ev);
        return super.onTouchEvent(ev);
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        if (ev.getActionMasked() == MotionEvent.ACTION_DOWN) {
            trackEndPull(ev);
        }
        return super.onInterceptTouchEvent(ev);
    }

    private void trackEndPull(MotionEvent ev) {
        switch (ev.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                lastTouchX = ev.getX();
                pulledAtEnd = 0;
                endPullReported = false;
                break;
            case MotionEvent.ACTION_MOVE:
                float dx = lastTouchX - ev.getX();
                lastTouchX = ev.getX();
                boolean atEnd = !canScrollHorizontally(1);
                if (atEnd && dx > 0) {
                    pulledAtEnd += dx;
                } else if (dx < 0) {
                    pulledAtEnd = 0;
                }
                if (!endPullReported && pulledAtEnd > Math.max(endPullDistance, touchSlop)
                        && scrollEndStillScrollListener != null) {
                    endPullReported = true;
                    scrollEndStillScrollListener.onScrollEndStillScroll();
                }
                break;
            default:
                pulledAtEnd = 0;
                break;
        }
    }

    /** The row of tabs; draws the indicator under the selected one. */
    private static class TabStrip extends LinearLayout {
        private final Paint indicatorPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        private final int indicatorThickness;
        private final int indicatorWidthInset;
        private int[] indicatorColors = {DEFAULT_INDICATOR_COLOR};
        private int selectedPosition;
        private float selectionOffset;

        TabStrip(Context context) {
            super(context);
            setWillNotDraw(false);
            setOrientation(HORIZONTAL);
            float density = context.getResources().getDisplayMetrics().density;
            indicatorThickness = (int) (2 * density + 0.5f);
            indicatorWidthInset = (int) (12 * density + 0.5f);
        }

        void setIndicatorColors(int... colors) {
            indicatorColors = colors == null || colors.length == 0 ? new int[]{DEFAULT_INDICATOR_COLOR} : colors;
            invalidate();
        }

        void onViewPagerPageChanged(int position, float offset) {
            selectedPosition = position;
            selectionOffset = offset;
            invalidate();
        }

        private int colorAt(int position) {
            return indicatorColors[Math.abs(position) % indicatorColors.length];
        }

        private static int blend(int from, int to, float ratio) {
            float inverse = 1f - ratio;
            int a = (int) (Color.alpha(from) * inverse + Color.alpha(to) * ratio);
            int r = (int) (Color.red(from) * inverse + Color.red(to) * ratio);
            int g = (int) (Color.green(from) * inverse + Color.green(to) * ratio);
            int b = (int) (Color.blue(from) * inverse + Color.blue(to) * ratio);
            return Color.argb(a, r, g, b);
        }

        @Override
        protected void onDraw(Canvas canvas) {
            super.onDraw(canvas);
            int count = getChildCount();
            if (count == 0 || selectedPosition < 0 || selectedPosition >= count) {
                return;
            }
            View selected = getChildAt(selectedPosition);
            float left = selected.getLeft();
            float right = selected.getRight();
            int color = colorAt(selectedPosition);
            if (selectionOffset > 0f && selectedPosition + 1 < count) {
                View next = getChildAt(selectedPosition + 1);
                left = left + (next.getLeft() - left) * selectionOffset;
                right = right + (next.getRight() - right) * selectionOffset;
                color = blend(color, colorAt(selectedPosition + 1), selectionOffset);
            }
            float inset = Math.min(indicatorWidthInset, (right - left) / 4f);
            indicatorPaint.setColor(color);
            int bottom = getHeight();
            canvas.drawRect(left + inset, bottom - indicatorThickness, right - inset, bottom, indicatorPaint);
        }
    }
}
