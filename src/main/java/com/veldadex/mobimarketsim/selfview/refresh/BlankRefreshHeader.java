/*
 * Supplies a bottom view for the refresh layout that only fills its area with the new_bg_color
 * background. Every pull, release, animation and finish callback is empty, so the view never
 * changes while it is dragged.
 */
package com.veldadex.mobimarketsim.selfview.refresh;

import android.content.Context;
import android.view.View;
import android.widget.FrameLayout;

import androidx.annotation.NonNull;

import com.veldadex.mobimarketsim.R;
import com.lcodecore.tkrefreshlayout.IBottomView;

public class BlankRefreshHeader extends FrameLayout implements IBottomView {
    public BlankRefreshHeader(@NonNull Context context) {
        super(context);
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        // The color is set each time the view is attached to a window, not in the constructor.
        setBackgroundColor(getResources().getColor(R.color.new_bg_color));
    }

    @Override
    public void onPullingUp(float fraction, float maxHeadHeight, float headHeight) {

    }

    @Override
    public void onPullReleasing(float fraction, float maxHeadHeight, float headHeight) {

    }

    @Override
    public void reset() {

    }

    @Override
    public View getView() {
        // The view itself is what the refresh layout shows.
        return this;
    }

    @Override
    public void startAnim(float overDragDistance, float extendHeight) {

    }

    @Override
    public void onFinish() {

    }
}
