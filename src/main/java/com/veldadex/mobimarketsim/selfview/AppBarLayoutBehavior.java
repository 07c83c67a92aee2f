package com.veldadex.mobimarketsim.selfview;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;

import androidx.annotation.NonNull;
import androidx.coordinatorlayout.widget.CoordinatorLayout;
import androidx.core.view.ViewCompat;
import androidx.core.widget.NestedScrollView;
import androidx.recyclerview.widget.RecyclerView;

import com.google.android.material.appbar.AppBarLayout;

/**
 * AppBarLayout behavior that can stop a running fling: {@link #stopFling()} halts the list that
 * drives the app bar (the last nested-scrolling child), so a touch during a fling holds the page
 * where it is instead of letting the app bar keep moving.
 */
public class AppBarLayoutBehavior extends AppBarLayout.Behavior {
    private View lastTarget;

    public AppBarLayoutBehavior() {
        super();
    }

    public AppBarLayoutBehavior(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    public void onNestedPreScroll(@NonNull CoordinatorLayout coordinatorLayout, @NonNull AppBarLayout child,
                                  @NonNull View target, int dx, int dy, @NonNull int[] consumed, int type) {
        lastTarget = target;
        super.onNestedPreScroll(coordinatorLayout, child, target, dx, dy, consumed, type);
    }

    /** Stops the fling of the scrolling child, if one is running. */
    public void stopFling() {
        View target = lastTarget;
        if (target == null) {
            return;
        }
        if (target instanceof RecyclerView) {
            ((RecyclerView) target).stopScroll();
        } else if (target instanceof NestedScrollView) {
            NestedScrollView scrollView = (NestedScrollView) target;
            scrollView.smoothScrollBy(0, 0);
        }
        ViewCompat.stopNestedScroll(target, ViewCompat.TYPE_NON_TOUCH);
    }
}
