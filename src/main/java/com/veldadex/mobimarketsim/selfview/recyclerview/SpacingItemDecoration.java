package com.veldadex.mobimarketsim.selfview.recyclerview;

import android.graphics.Rect;
import android.view.View;

import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.recyclerview.widget.StaggeredGridLayoutManager;

import java.util.HashMap;

/**
 * Gaps between the cells of a list or grid, in px, taken from a map with the keys
 * "left_decoration", "top_decoration", "right_decoration" and "bottom_decoration" (missing keys
 * give no gap). The left gap goes between columns only (not before the first column), the top gap
 * between rows only (not above the first row); right and bottom go after every cell.
 */
public class SpacingItemDecoration extends RecyclerView.ItemDecoration {
    public static final String topKey = "top_decoration";
    public static final String bottomKey = "bottom_decoration";
    public static final String leftKey = "left_decoration";
    public static final String rightKey = "right_decoration";

    private final HashMap<String, Integer> offsets;

    public SpacingItemDecoration(HashMap<String, Integer> offsets) {
        this.offsets = offsets == null ? new HashMap<String, Integer>() : offsets;
    }

    private int get(String key) {
        Integer value = offsets.get(key);
        return value == null ? 0 : value;
    }

    @Override
    public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {
        int position = parent.getChildAdapterPosition(view);
        if (position == RecyclerView.NO_POSITION) {
            return;
        }
        int spanCount = 1;
        int column = 0;
        RecyclerView.LayoutManager manager = parent.getLayoutManager();
        if (manager instanceof GridLayoutManager) {
            GridLayoutManager grid = (GridLayoutManager) manager;
            spanCount = grid.getSpanCount();
            column = grid.getSpanSizeLookup().getSpanIndex(position, spanCount);
        } else if (manager instanceof StaggeredGridLayoutManager) {
            spanCount = ((StaggeredGridLayoutManager) manager).getSpanCount();
            int spanIndex = view.getLayoutParams() instanceof StaggeredGridLayoutManager.LayoutParams
                    ? ((StaggeredGridLayoutManager.LayoutParams) view.getLayoutParams()).getSpanIndex() : -1;
            column = spanIndex >= 0 ? spanIndex : position % spanCount;
        }
        boolean firstRow = manager instanceof GridLayoutManager
                ? ((GridLayoutManager) manager).getSpanSizeLookup().getSpanGroupIndex(position, spanCount) == 0
                : position < spanCount;
        outRect.left = column == 0 ? 0 : get(leftKey);
        outRect.top = firstRow ? 0 : get(topKey);
        outRect.right = get(rightKey);
        outRect.bottom = get(bottomKey);
    }

}
