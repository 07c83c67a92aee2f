/*
 * Sets per-item spacing for a RecyclerView from a map of side offsets. Items at adapter positions
 * 0 and 1 get no left offset, and only even positions get a bottom offset. A side whose key is
 * absent from the map is left unchanged.
 */
package com.veldadex.mobimarketsim.selfview.recyclerview;

import android.graphics.Rect;
import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

import java.util.HashMap;

public class ColumnOffsetDecoration extends RecyclerView.ItemDecoration {
    public static final String topKey="top_decoration";
    public static final String bottomKey="bottom_decoration";
    public static final String leftKey="left_decoration";
    public static final String rightKey="right_decoration";

    /**
     * The map is held by reference, so later changes to it apply on the next layout pass.
     */
    private HashMap<String,Integer> offsets;

    public ColumnOffsetDecoration(HashMap<String, Integer> offsets) {
        this.offsets = offsets;
    }

    @Override
    public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {

        if(offsets.get(topKey)!=null){
                outRect.top = offsets.get(topKey);
        }

        if(offsets.get(leftKey)!=null){
            if (parent.getChildAdapterPosition(view) == 0||parent.getChildAdapterPosition(view) == 1)
                outRect.left = 0;
            else
                outRect.left = offsets.get(leftKey);
        }

        if(offsets.get(rightKey)!=null){
            outRect.right = offsets.get(rightKey);
        }

        if(offsets.get(bottomKey)!=null){
            // Position 4 gets the bottom offset and position 5 gets 0. A view with no adapter
            // position (-1) also gets 0, because -1 % 2 is -1 in Java.
            if (parent.getChildAdapterPosition(view) % 2 == 0)
                outRect.bottom = offsets.get(bottomKey);
            else
                outRect.bottom = 0;
        }
    }
}
