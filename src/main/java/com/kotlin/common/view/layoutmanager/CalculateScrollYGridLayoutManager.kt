/*
 * Estimates a grid's vertical scroll offset from item heights remembered across layouts.
 * onLayoutCompleted records the heights of visible positions into heightMap, and
 * computeVerticalScrollOffset later sums those entries for the positions above the first visible
 * item, so only positions already laid out contribute.
 */
package com.kotlin.common.view.layoutmanager

import android.content.Context
import android.view.View
import androidx.recyclerview.widget.GridLayoutManager
import androidx.recyclerview.widget.RecyclerView

class CalculateScrollYGridLayoutManager @JvmOverloads constructor(
    context: Context, spanCount: Int, orientation: Int = RecyclerView.VERTICAL, reverseLayout: Boolean = false) : GridLayoutManager(context,spanCount,orientation,reverseLayout) {
    // Height recorded per adapter position; only the first span of a row counts, the others store 0
    private val heightMap = HashMap<Int, Int>()


    // Sums the recorded heights above the first visible item and subtracts that item's top offset
    override fun computeVerticalScrollOffset(state: RecyclerView.State): Int {
        if (childCount == 0) {
            return 0
        }
        try {
            var scrollY = 0
            // With no visible item this is -1: the loop below runs zero times and the view lookup
            // finds nothing, giving 0.
            val firstVisiblePosition = findFirstVisibleItemPosition()
            val firstVisibleChildView: View? = findViewByPosition(firstVisiblePosition)
            for (i in 0 until firstVisiblePosition) {
                val h = heightMap[i] ?: 0
                scrollY += h
            }
            // Example: spanCount 2, rows of 100px, first visible position 4 with its top at -30:
            // entries 0..3 are 100,0,100,0, so the result is 200 - (-30) = 230.
            return scrollY - (firstVisibleChildView?.top ?: 0)
        } catch (e: Exception) {
            return 0
        }
    }

    override fun onLayoutCompleted(state: RecyclerView.State?) {
        super.onLayoutCompleted(state)
        val firstVisiblePosition = findFirstVisibleItemPosition()
        val lastVisiblePosition = findLastVisibleItemPosition()
        if(firstVisiblePosition<0||lastVisiblePosition<0||lastVisiblePosition<firstVisiblePosition)
            return
        for (i in firstVisiblePosition until lastVisiblePosition) {
            val childView = findViewByPosition(i)
            if (null != childView) {
                val params = childView.layoutParams as LayoutParams
                // Keeping one height per row stops a row from being counted once per span.
                if (params.spanIndex == 0) {
                    heightMap.put(i, childView.height)
                } else {
                    heightMap.put(i, 0)
                }
            }
        }
    }

}
