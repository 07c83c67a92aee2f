/*
 * Sets RecyclerView item offsets so that grid columns come out equal in width and rows are kept a
 * fixed gap apart. The column is the adapter position modulo spanCount, which assumes every item
 * takes exactly one span.
 */
package com.veldadex.mobimarketsim.utils;

import android.graphics.Rect;
import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

public class GridSpacingItemDecoration extends RecyclerView.ItemDecoration {
    private int spanCount;
    private int spacing;
    private boolean includeEdge;

    public GridSpacingItemDecoration(int spanCount, int spacing, boolean includeEdge) {
        this.spanCount = spanCount;
        this.spacing = spacing;
        this.includeEdge = includeEdge;
    }

    @Override
    public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {
        int position = parent.getChildAdapterPosition(view);
        // item position
        int column = position % spanCount;
        // item column
        if (includeEdge) {
            // With n=3 and spacing=30, columns 0, 1 and 2 get left/right offsets of 30/10, 20/20
            // and 10/30. Neighbours add up to a 30 gap, the outer edges get 30, and every item
            // loses 40 in total.
            outRect.left = spacing - column * spacing / spanCount;
            // spacing - column * ((1f / spanCount) * spacing)
            outRect.right = (column + 1) * spacing / spanCount;
            // (column + 1) * ((1f / spanCount) * spacing)
            if (position < spanCount) {
                // top edge
                outRect.top = spacing;
            }
            outRect.bottom = spacing;
            // item bottom
        } else {
            // With n=3 and spacing=30, columns 0, 1 and 2 get offsets of 0/20, 10/10 and 20/0.
            // Gaps between columns are 30 and the outer edges get none.
            outRect.left = column * spacing / spanCount;
            // column * ((1f / spanCount) * spacing)
            outRect.right = spacing - (column + 1) * spacing / spanCount;
            // spacing - (column + 1) * ((1f / spanCount) * spacing)
            if (position >= spanCount) {
                outRect.top = spacing;
                // item top
            }
        }
    }
}
