/*
 * Adds the map's top offset only to the item at adapter position 0 and sets 0 for every other
 * item, so only the start of the list is pushed down.
 */
package com.veldadex.mobimarketsim.selfview.recyclerview;

import android.graphics.Rect;
import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

import java.util.HashMap;

public class TopOffsetDecoration extends RecyclerView.ItemDecoration {
    /**
     * Same key string as the other decorations' topKey, so one map can serve several of them.
     */
    public static final String topKey="top_decoration";

    private HashMap<String,Integer> offsets;

    public TopOffsetDecoration(HashMap<String, Integer> offsets) {
        this.offsets = offsets;
    }

    @Override
    public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {

        if(offsets.get(topKey)!=null){
            if(parent.getChildAdapterPosition(view)==0) {
                outRect.top = offsets.get(topKey);
            }else {
                outRect.top = 0;
            }
        }
    }
}
