/*
 * RecyclerView that attaches a SpacingItemDecoration whichever constructor is used, so item
 * padding and backgrounds are styled without callers adding it.
 */
package com.veldadex.mobimarketsim.selfview.recyclerview.staggered;

import android.content.Context;
import android.util.AttributeSet;

import androidx.annotation.Nullable;
import androidx.recyclerview.widget.RecyclerView;

public class StaggeredRecyclerView extends RecyclerView {

    public StaggeredRecyclerView(Context context) {
        this(context, null);
    }

    public StaggeredRecyclerView(Context context, @Nullable AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public StaggeredRecyclerView(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        // The other two constructors chain here, so the decoration is added exactly once per
        // instance.
        addItemDecoration(new SpacingItemDecoration());

    }

}
