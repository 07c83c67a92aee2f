/*
 * Gives every item except the one at adapter position 0 a left offset from the map, so the first
 * item stays flush.
 */
package com.veldadex.mobimarketsim.selfview.recyclerview;

import android.graphics.Rect;
import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

import java.util.HashMap;

public class LeftOffsetDecoration extends RecyclerView.ItemDecoration {
    /**
     * Upper case, unlike the keys of the sibling decorations, so a map filled with their keys
     * supplies no left offset here.
     */
    public static final String leftKey="LEFT_DECORATION";

    private HashMap<String,Integer> offsets;

    public LeftOffsetDecoration(HashMap<String, Integer> offsets) {
        this.offsets = offsets;
    }

    @Override
    public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {

        if(this.offsets.get(leftKey) != null){
            if(parent.getChildAdapterPosition(view)!=0) {
                outRect.left = this.offsets.get(leftKey);
            }else {
                outRect.left = 0;
            }
        }
    }
}
