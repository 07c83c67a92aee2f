/*
 * Header view for the refresh layout that shows the view_category_header layout. It ignores pull,
 * release and animation progress, so its content stays the same while dragged.
 */
package com.veldadex.mobimarketsim.selfview.refresh;

import android.content.Context;
import android.view.View;
import android.widget.FrameLayout;

import androidx.annotation.NonNull;

import com.veldadex.mobimarketsim.R;
import com.lcodecore.tkrefreshlayout.IHeaderView;
import com.lcodecore.tkrefreshlayout.OnAnimEndListener;

public class CategoryRefreshHeader extends FrameLayout implements IHeaderView{

    private View headerView;

    public CategoryRefreshHeader(@NonNull Context context) {
        super(context);
    }

    @Override
    public void onFinish(OnAnimEndListener tkRefresh) {
        // Reports the end animation as finished at once, so the refresh layout can complete
        // without waiting.
        tkRefresh.onAnimEnd();
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        // The null check means the layout is inflated and added only on the first attach; later
        // re-attachments reuse it instead of stacking duplicate children.
        if (headerView==null){
          headerView = View.inflate(getContext(), R.layout.view_category_header,null);
            addView(headerView);
        }
    }

    @Override
    public void onPullingDown(float fraction, float maxHeadHeight, float headHeight) {

    }

    @Override
    public void onPullReleasing(float fraction, float maxHeadHeight, float headHeight) {

    }

    @Override
    public void reset() {

    }


    @Override
    public View getView() {
        return this;
    }

    @Override
    public void startAnim(float overDragDistance, float extendHeight) {

    }
}
