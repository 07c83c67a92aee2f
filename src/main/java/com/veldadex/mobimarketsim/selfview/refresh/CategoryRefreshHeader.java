package com.veldadex.mobimarketsim.selfview.refresh;

import android.content.Context;
import android.view.View;
import android.widget.FrameLayout;

import androidx.annotation.NonNull;

import com.veldadex.mobimarketsim.R;
import com.lcodecore.tkrefreshlayout.c;
import com.lcodecore.tkrefreshlayout.d;

/**
 * Header that shows the category layout, inflated on first attach.
 */
public class CategoryRefreshHeader extends FrameLayout implements c{

    private View headerView;

    public CategoryRefreshHeader(@NonNull Context context) {
        super(context);
    }

    @Override
    public void a(d tkRefresh) {
        tkRefresh.a();
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        // Re-attaching must not inflate and add a second copy, so the inflated view is kept and
        // reused.
        if (headerView==null){
          headerView = View.inflate(getContext(), R.layout.view_category_header,null);
            addView(headerView);
        }
    }

    @Override
    public void a(float fraction, float maxHeadHeight, float headHeight) {

    }

    @Override
    public void b(float fraction, float maxHeadHeight, float headHeight) {

    }

    @Override
    public void reset() {

    }


    @Override
    public View getView() {
        // The frame itself is returned as the view, with the inflated layout inside it.
        return this;
    }

    @Override
    public void a(float overDregDistance, float extendHeight) {

    }
}
