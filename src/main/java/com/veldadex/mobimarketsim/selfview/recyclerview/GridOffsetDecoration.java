/*
 * Adds spacing between grid cells from a map of side offsets. The first row gets no top offset and
 * the first column no left offset, while right and bottom offsets apply to every item. A side with
 * no key in the map is left as it is.
 */
package com.veldadex.mobimarketsim.selfview.recyclerview;

import android.graphics.Rect;
import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

import java.util.HashMap;

public class GridOffsetDecoration extends RecyclerView.ItemDecoration {
    public static final String topKey="top_decoration";
    public static final String bottomKey="bottom_decoration";
    public static final String leftKey="left_decoration";
    public static final String rightKey="right_decoration";

    private HashMap<String,Integer> offsets;

    /**
     * Must match the grid's span count and must be non-zero, because it is used to split adapter
     * positions into rows and columns.
     */
    private int spanCount = 1;

    public GridOffsetDecoration(HashMap<String, Integer> offsets, int spanCount) {
        this.offsets = offsets;
        this.spanCount = spanCount;
    }

    @Override
    public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {

        if(offsets.get(topKey)!=null){
            if(parent.getChildAdapterPosition(view)>=spanCount) {
                outRect.top = offsets.get(topKey);
            }else {
                outRect.top = 0;
            }
        }
        if(offsets.get(leftKey)!=null){
            // With spanCount 2, positions 0, 2 and 4 start a row and get left 0, while positions
            // 1, 3 and 5 get the left offset.
            if(parent.getChildAdapterPosition(view)%spanCount==0) {
                outRect.left = 0;
            }else {
                outRect.left = offsets.get(leftKey);
            }
        }
        if(offsets.get(rightKey)!=null){
            outRect.right = offsets.get(rightKey);
        }
        if(offsets.get(bottomKey)!=null){
            outRect.bottom = offsets.get(bottomKey);
        }
    }
}
