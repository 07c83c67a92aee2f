package com.kotlin.common.view.layoutmanager

import android.view.View
import androidx.recyclerview.widget.RecyclerView
import androidx.recyclerview.widget.StaggeredGridLayoutManager

class CalculateScrollYStaggeredGridLayoutManager @JvmOverloads constructor(spanCount: Int, orientation: Int = RecyclerView.VERTICAL) : StaggeredGridLayoutManager(spanCount,orientation) {
    // Height recorded per adapter position; only items in span 0 count, the others store 0
    private val heightMap = HashMap<Int, Int>()


    // Sums the recorded heights above the first visible item and subtracts that item's top offset
    override fun computeVerticalScrollOffset(state: RecyclerView.State): Int {
        if (childCount == 0) {
            return 0
        }
        try {
            var scrollY = 0
            // A null result falls back to position 0, leaving the loop empty and the offset as the
            // negated child top.
            var firstVisiblePosition: Int = findFirstVisibleItemPositions(IntArray(spanCount)).minOrNull() ?: 0
            val firstVisibleChildView: View? = findViewByPosition(firstVisiblePosition)
            for (i in 0 until firstVisiblePosition) {
                val h = heightMap[i] ?: 0
                scrollY += h
            }
            // E.g. heights 200, 0 and 180 above position 3 with top -50 give 380 + 50 = 430.
            return scrollY - (firstVisibleChildView?.top ?: 0)
        } catch (e: Exception) {
            // Unlike the grid variant, a failure defers to the framework's own offset instead of
            // returning 0.
            return super.computeVerticalScrollOffset(state)
        }
    }

    override fun onLayoutCompleted(state: RecyclerView.State?) {
        super.onLayoutCompleted(state)
        val firstVisiblePosition: Int = findFirstVisibleItemPositions(IntArray(spanCount)).minOrNull() ?: 0
        // Each lookup gets a fresh array sized by spanCount; a null result becomes 0.
        val lastVisiblePosition: Int = findLastVisibleItemPositions(IntArray(spanCount)).maxOrNull() ?: 0
        // Negative or inverted bounds skip recording, so heights from earlier layouts stay as they
        // are.
        if(firstVisiblePosition<0||lastVisiblePosition<0||lastVisiblePosition<firstVisiblePosition)
            return
        for (i in firstVisiblePosition until lastVisiblePosition) {
            val childView = findViewByPosition(i)
            if (null != childView) {
                val params = childView.layoutParams as LayoutParams
                if (params.spanIndex == 0) {
                    heightMap.put(i, childView.height)
                } else {
                    heightMap.put(i, 0)
                }
            }
        }
    }

}
