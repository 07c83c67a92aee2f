package com.veldadex.mobimarketsim.selfview;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.LinearLayout;

/**
 * Lays its children out left to right and starts a new row when the next child does not fit
 * (a flow of tags or chips). Rows are separated by the top margin set with
 * {@link #setTopMargin(int)}; {@link #bottom} holds the height the rows need, padding included,
 * after each measure. A maximum row count (subclasses) leaves the further children out.
 */
public class MyLinearLayout extends LinearLayout {
    /** Height the rows need, padding included (px), as of the last measure. */
    public int bottom;

    private int rowGap;
    private int maxRows = -1;
    private int rowCount;
    private boolean overflowing;
    private int[] childLefts = new int[0];
    private int[] childTops = new int[0];
    private boolean[] childShown = new boolean[0];

    public MyLinearLayout(Context context) {
        super(context);
        setOrientation(HORIZONTAL);
    }

    public MyLinearLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(HORIZONTAL);
    }

    public MyLinearLayout(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        setOrientation(HORIZONTAL);
    }

    /** Gap above every row after the first, in dp. */
    public void setTopMargin(int dp) {
        this.rowGap = (int) (dp * getResources().getDisplayMetrics().density + 0.5f);
        requestLayout();
    }

    /** Most rows shown; -1 shows all. */
    protected void setMaxRows(int maxRows) {
        if (this.maxRows != maxRows) {
            this.maxRows = maxRows;
            requestLayout();
        }
    }

    /** Number of rows the children need, as of the last measure (shown or not). */
    protected int getRowCount() {
        return rowCount;
    }

    /** Whether the last measure left children out because of the row limit. */
    protected boolean isOverflowing() {
        return overflowing;
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        int widthMode = MeasureSpec.getMode(widthMeasureSpec);
        int widthSize = MeasureSpec.getSize(widthMeasureSpec);
        int available = widthMode == MeasureSpec.UNSPECIFIED ? Integer.MAX_VALUE
                : widthSize - getPaddingLeft() - getPaddingRight();
        int count = getChildCount();
        if (childLefts.length < count) {
            childLefts = new int[count];
            childTops = new int[count];
            childShown = new boolean[count];
        }
        int childHeightSpec = MeasureSpec.makeMeasureSpec(0, MeasureSpec.UNSPECIFIED);
        int x = 0;
        int rowTop = 0;
        int rowHeight = 0;
        int rows = 0;
        int widest = 0;
        int shownHeight = 0;
        boolean overflow = false;
        for (int i = 0; i < count; i++) {
            View child = getChildAt(i);
            childShown[i] = false;
            if (child.getVisibility() == GONE) {
                continue;
            }
            measureChildWithMargins(child, widthMeasureSpec, 0, childHeightSpec, 0);
            LayoutParams lp = (LayoutParams) child.getLayoutParams();
            int w = child.getMeasuredWidth() + lp.leftMargin + lp.rightMargin;
            int h = child.getMeasuredHeight() + lp.topMargin + lp.bottomMargin;
            if (rows == 0) {
                rows = 1;
            } else if (x > 0 && x + w > available) {
                rowTop += rowHeight + rowGap;
                rows++;
                x = 0;
                rowHeight = 0;
            }
            boolean shown = maxRows < 0 || rows <= maxRows;
            if (shown) {
                childShown[i] = true;
                childLefts[i] = x + lp.leftMargin;
                childTops[i] = rowTop + lp.topMargin;
                shownHeight = Math.max(shownHeight, rowTop + h);
            } else {
                overflow = true;
            }
            x += w;
            rowHeight = Math.max(rowHeight, h);
            widest = Math.max(widest, Math.min(x, available));
        }
        rowCount = rows;
        overflowing = overflow;
        bottom = rowTop + rowHeight + getPaddingTop() + getPaddingBottom();
        int width = widest + getPaddingLeft() + getPaddingRight();
        int height = shownHeight + getPaddingTop() + getPaddingBottom();
        setMeasuredDimension(resolveSize(Math.max(width, getSuggestedMinimumWidth()), widthMeasureSpec),
                resolveSize(Math.max(height, getSuggestedMinimumHeight()), heightMeasureSpec));
    }

    @Override
    protected void onLayout(boolean changed, int l, int t, int r, int b) {
        int count = getChildCount();
        for (int i = 0; i < count; i++) {
            View child = getChildAt(i);
            if (child.getVisibility() == GONE) {
                continue;
            }
            if (i >= childShown.length || !childShown[i]) {
                child.layout(0, 0, 0, 0);
                continue;
            }
            int left = getPaddingLeft() + childLefts[i];
            int top = getPaddingTop() + childTops[i];
            child.layout(left, top, left + child.getMeasuredWidth(), top + child.getMeasuredHeight());
        }
    }
}
