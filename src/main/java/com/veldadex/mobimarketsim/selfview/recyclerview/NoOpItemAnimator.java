/*
 * Item animator that finishes every add, remove, move and change at once, so RecyclerView updates
 * appear without animation. Each animate method reports the finish immediately and returns false,
 * telling RecyclerView that no runPendingAnimations call is needed.
 */
package com.veldadex.mobimarketsim.selfview.recyclerview;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;
import androidx.recyclerview.widget.SimpleItemAnimator;

public class NoOpItemAnimator extends SimpleItemAnimator {
    @Override
    public boolean isRunning() {
        return false;
    }

    @Override
    public boolean animateMove(RecyclerView.ViewHolder viewHolder, int fromX, int fromY, int toX, int toY) {
        dispatchMoveFinished(viewHolder);
        return false;
    }

    @Override
    public boolean animateRemove(RecyclerView.ViewHolder viewHolder) {
        dispatchRemoveFinished(viewHolder);
        return false;
    }

    @Override
    public boolean animateChange(RecyclerView.ViewHolder viewHolder, RecyclerView.ViewHolder newHolder, int fromLeft, int fromTop, int toLeft, int toTop) {
        // The old holder is reported with oldItem true. The new holder is reported separately only
        // when it is a distinct instance, so one holder is never finished twice.
        dispatchChangeFinished(viewHolder, true);
        if (newHolder != null && newHolder != viewHolder) {
            dispatchChangeFinished(newHolder, false);
        }
        return false;
    }

    /**
     * Nothing is ever pending, so the end and run hooks have no work.
     */
    @Override
    public void endAnimation(@NonNull RecyclerView.ViewHolder item) {

    }

    @Override
    public void runPendingAnimations() {

    }

    @Override
    public void endAnimations() {

    }

    @Override
    public boolean animateAdd(RecyclerView.ViewHolder holder) {
        dispatchAddFinished(holder);
        return false;
    }

}
