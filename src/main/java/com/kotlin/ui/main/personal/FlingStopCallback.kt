/*
 * Stops any running app-bar fling as soon as the coordinator layout intercepts a touch, so the new
 * gesture starts without leftover momentum.
 */
package com.kotlin.ui.main.personal

import com.veldadex.mobimarketsim.selfview.AppBarLayoutBehavior
import com.veldadex.mobimarketsim.selfview.CustomCoordinatorLayout

internal class FlingStopCallback(
    private val behavior: AppBarLayoutBehavior
) : CustomCoordinatorLayout.OnInterceptTouchListener {

    override fun onInterceptTouch() {
        behavior.stopFling()
    }
}
