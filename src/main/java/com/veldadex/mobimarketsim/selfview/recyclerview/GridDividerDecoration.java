/*
 * Spaces and draws divider drawables between RecyclerView items laid out by a grid, staggered grid
 * or linear layout manager. getItemOffsets reserves dividerWidth across the columns and
 * dividerHeight below each row. onDrawOver then paints the horizontal drawable in the gap under
 * each attached child and the vertical drawable to the right of children outside the last column.
 * Both passes rely on getSpanCount and isLastRow. Instances come only from the Builder, which
 * resolves dimension resources to pixels.
 */
package com.veldadex.mobimarketsim.selfview.recyclerview;

import android.content.Context;
import android.content.res.Resources;
import android.graphics.Canvas;
import android.graphics.Rect;
import android.graphics.drawable.Drawable;
import android.view.View;

import androidx.annotation.DimenRes;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.recyclerview.widget.StaggeredGridLayoutManager;

import com.veldadex.mobimarketsim.R;

public class GridDividerDecoration extends RecyclerView.ItemDecoration {

    private Drawable horizontalDivider;
    private Drawable verticalDivider;
    private int dividerHeight;
    private int dividerWidth;
    /**
     * When false, the last row gets neither a bottom offset nor a horizontal divider.
     */
    private boolean drawLastRow;

    private void drawHorizontalDividers(Canvas canvas, RecyclerView parent) {

        int childCount = parent.getChildCount();

        for (int i = 0; i < childCount; i++) {
            View child = parent.getChildAt(i);

            // Uses the layout position, as getItemOffsets does, so a divider is drawn only where
            // bottom space was reserved.
            if (!isLastRow(parent, ((RecyclerView.LayoutParams) child.getLayoutParams()).getViewLayoutPosition(), getSpanCount(parent), parent.getAdapter().getItemCount()) || drawLastRow) {
                RecyclerView.LayoutParams params = (RecyclerView.LayoutParams) child.getLayoutParams();

                int left = child.getLeft() - params.leftMargin;
                int right = child.getRight() + params.rightMargin;
                // The divider starts just below the child's bottom margin and fills the
                // dividerHeight gap.
                int top = child.getBottom() + params.bottomMargin;
                int bottom = top + dividerHeight;

                horizontalDivider.setBounds(left, top, right, bottom);
                horizontalDivider.draw(canvas);
            }
        }
    }

    private void drawVerticalDividers(Canvas canvas, RecyclerView parent) {
        int childCount = parent.getChildCount();

        for (int i = 0; i < childCount; i++) {
            View child = parent.getChildAt(i);

            // Children in the last column get no vertical divider. With 3 spans, adapter positions
            // 2, 5 and 8 are skipped.
            if ((parent.getChildViewHolder(child).getAdapterPosition() + 1) % getSpanCount(parent) == 0)
                continue;

            RecyclerView.LayoutParams params = (RecyclerView.LayoutParams) child.getLayoutParams();

            int top = child.getTop() - params.topMargin;
            // Extends down by dividerHeight so the vertical strip also covers where it crosses the
            // horizontal divider below.
            int bottom = child.getBottom() + params.bottomMargin + dividerHeight;
            int left = child.getRight() + params.rightMargin;
            int right = left + dividerWidth;
            // The last attached child gets a zero-width rectangle, so no vertical divider shows
            // after it.
            if (i == childCount - 1)
                right -= dividerWidth;

            verticalDivider.setBounds(left, top, right, bottom);
            verticalDivider.draw(canvas);
        }
    }

    @Override
    public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {
        int spanCount = getSpanCount(parent);
        int childCount = parent.getAdapter().getItemCount();
        int itemPosition = ((RecyclerView.LayoutParams) view.getLayoutParams()).getViewLayoutPosition();

        // A negative layout position, such as RecyclerView.NO_POSITION, leaves the rect untouched
        // instead of producing a negative column.
        if (itemPosition < 0) {
            return;
        }

        // Each column takes a share of dividerWidth, so every gap between neighbours equals
        // dividerWidth and every item gives up the same width. With spanCount 3 and dividerWidth
        // 12, column 0 gets left 0 and right 8, column 1 gets 4 and 4, and column 2 gets 8 and 0.
        // Each gap then totals 12, and each item loses 8.
        int column = itemPosition % spanCount;
        outRect.set(column * dividerWidth / spanCount, 0, dividerWidth - (column + 1) * dividerWidth / spanCount, isLastRow(parent, itemPosition, spanCount, childCount) ? (drawLastRow ? dividerHeight : 0) : dividerHeight);
    }

    @Override
    public void onDrawOver(Canvas canvas, RecyclerView parent, RecyclerView.State state) {
        drawHorizontalDividers(canvas, parent);
        drawVerticalDividers(canvas, parent);
    }

    private GridDividerDecoration(Context context, int dividerHeight, int dividerWidth, int verticalDividerId, int horizontalDividerId, boolean drawLastRow) {
        this.dividerHeight = dividerHeight;
        this.drawLastRow = drawLastRow;
        this.dividerWidth = dividerWidth;
        horizontalDivider = androidx.core.content.ContextCompat.getDrawable(context, horizontalDividerId);
        verticalDivider = androidx.core.content.ContextCompat.getDrawable(context, verticalDividerId);
    }

    /**
     * GridLayoutManager is a subclass of LinearLayoutManager, so it must be tested first or every
     * grid would report one span. Any other layout manager yields -1.
     */
    private int getSpanCount(RecyclerView parent) {
        int spanCount = -1;
        RecyclerView.LayoutManager layoutManager = parent.getLayoutManager();

        if (layoutManager instanceof GridLayoutManager) {
            spanCount = ((GridLayoutManager) layoutManager).getSpanCount();
        } else if (layoutManager instanceof StaggeredGridLayoutManager) {
            spanCount = ((StaggeredGridLayoutManager) layoutManager).getSpanCount();
        }else if(layoutManager instanceof LinearLayoutManager){
            spanCount=1;
        }

        return spanCount;
    }

    private boolean isLastRow(RecyclerView parent, int pos, int spanCount, int childCount) {
        RecyclerView.LayoutManager lm = parent.getLayoutManager();

        if (lm instanceof GridLayoutManager) {
            return isInLastRow(pos, spanCount, childCount);
        } else if (lm instanceof StaggeredGridLayoutManager) {
            int orientation = ((StaggeredGridLayoutManager) lm).getOrientation();

            if (orientation == StaggeredGridLayoutManager.VERTICAL) {
                return isInLastRow(pos, spanCount, childCount);
            } else if ((pos + 1) % spanCount == 0) {
                // horizontal layout: the last item of each span counts as last row
                return true;
            }
        }else if(lm instanceof LinearLayoutManager){
            return isInLastRow(pos, spanCount, childCount);
        }
        return false;
    }

    private boolean isInLastRow(int pos, int spanCount, int childCount) {
        // Finds the first position of the last row. With 7 items and 3 spans it is 7 - 1 = 6, so
        // only position 6 is in the last row. With 6 items it is 6 - 3 = 3, so positions 3 to 5
        // are.
        childCount = childCount % spanCount == 0 ? childCount - spanCount : childCount - (childCount % spanCount);
        return pos >= childCount;
    }

    public static class Builder {
        private Context context;
        private Resources resources;
        private int dividerHeight;
        private int dividerWidth;
        private int verticalDivider;
        private int horizontalDivider;
        private boolean drawLastRow;

        /**
         * Defaults are zero-size dividers, the last row drawn, and the same drawable resource for
         * both directions.
         */
        public Builder(Context context) {
            this.context = context;
            resources = context.getResources();
            drawLastRow = true;
            dividerHeight = 0;
            dividerWidth = 0;
            verticalDivider = R.drawable.shape_multiple_spacesitem;
            horizontalDivider = R.drawable.shape_multiple_spacesitem;
        }

        public Builder setHorizontalDivider(int dividerId) {
            horizontalDivider = dividerId;
            return this;
        }

        public Builder setDividerHeight(@DimenRes int dividerHeightId) {
            // Resolves the dimension resource to whole pixels right away, so the decoration works
            // only with pixel sizes.
            dividerHeight = resources.getDimensionPixelSize(dividerHeightId);
            return this;
        }

        public Builder setVerticalDivider(int dividerId) {
            verticalDivider = dividerId;
            return this;
        }

        public Builder setDividerWidth(@DimenRes int dividerWidthId) {
            dividerWidth = resources.getDimensionPixelSize(dividerWidthId);
            return this;
        }

        public Builder setDrawLastRow(boolean drawLastRow) {
            this.drawLastRow = drawLastRow;
            return this;
        }

        public GridDividerDecoration build() {
            return new GridDividerDecoration(context, dividerHeight, dividerWidth, verticalDivider, horizontalDivider, drawLastRow);
        }
    }
}
