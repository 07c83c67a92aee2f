/*
 * Smooth-scrolls a RecyclerView so the target ends up centered. Once the target is laid out,
 * onTargetFound picks an OrientationHelper for the scroll axis. It then measures the signed gap
 * between the child's center and the container's center, and passes that gap with a deceleration
 * time to the action.
 */
package com.kotlin.common.view.layoutmanager

import android.content.Context
import android.view.View
import androidx.recyclerview.widget.LinearSmoothScroller
import androidx.recyclerview.widget.OrientationHelper
import androidx.recyclerview.widget.RecyclerView

// Smooth scroller that ends with the target view centered in the list
class CenterSmoothScroller(context: Context) : LinearSmoothScroller(context) {

    override fun onTargetFound(targetView: View, state: RecyclerView.State, action: RecyclerView.SmoothScroller.Action) {
        val layoutManager = layoutManager!!
        val helper = getOrientationHelper(layoutManager)!!
        // Positive when the child's center lies past the container's center, so scrolling by it
        // moves the child back toward the middle.
        val distance = calculateDistanceToCenter(layoutManager, targetView, helper)
        val time = calculateTimeForDeceleration(distance)
        // For a zero distance the time is 0, so the action is left unchanged.
        if (time > 0) {
            if (layoutManager.canScrollVertically())
                action.update(0,distance,time,mDecelerateInterpolator)
            else
                action.update(distance , 0 , time , mDecelerateInterpolator)
        }
    }

    private fun calculateDistanceToCenter(manager: RecyclerView.LayoutManager, view: View, helper: OrientationHelper): Int {
        val childStart = helper.getDecoratedStart(view)
        val childSize = helper.getDecoratedMeasurement(view)
        val containerCenter: Int
        if (manager.clipToPadding) {
            val containerStart = helper.startAfterPadding
            val containerSize = helper.totalSpace
            // Example: padding start 20 and total space 1000 give a center of 520; a child
            // starting at 700 with size 200 has its center at 800, so the distance is 280.
            containerCenter = containerStart + containerSize / 2
        } else {
            val containerEnd = helper.end
            // Only this branch has no start offset: the center is half of helper.end.
            containerCenter = containerEnd /2
        }

        val childCenter = childStart + childSize / 2
        return childCenter - containerCenter
    }

    private fun getOrientationHelper(manager: RecyclerView.LayoutManager): OrientationHelper? {
        if (manager.canScrollVertically()) {
            return OrientationHelper.createVerticalHelper(manager)
        }
        if (manager.canScrollHorizontally()) {
            return OrientationHelper.createHorizontalHelper(manager)
        }
        return null
    }
}
