/*
 * Runs on the navigation title strip and sizes an edge-spacing decoration once the strip shows its
 * last title. It halves the gap between the screen width and the last visible title's right edge.
 * It then swaps the decorations on rvNavigationTitle for one EdgeSpacingDecoration built from the
 * title count and that spacing.
 */
package com.kotlin.ui.main.special

import androidx.recyclerview.widget.RecyclerView
import com.kotlin.template.navigation.EdgeSpacingDecoration
import com.veldadex.mobimarketsim.R
import com.veldadex.mobimarketsim.selfview.recyclerview.CenterLayoutManager
import com.veldadex.mobimarketsim.utils.DisplayUtils

class NavigationDecorationRunnable(val recyclerView: RecyclerView, val listener: ScrollListener): Runnable {

    override fun run() {
        // Any layout manager other than CenterLayoutManager gives NO_POSITION (-1). That value
        // passes the check below only when there are no titles, and the view lookup then returns.
        val lastVisibleItemPosition =
            (recyclerView.layoutManager as? CenterLayoutManager)?.findLastVisibleItemPosition() ?: RecyclerView.NO_POSITION
        // Returns early until the last visible item reaches the last title. For example, with 5 titles
        // any value below 4 returns. With no titles the limit is -1.
        if (lastVisibleItemPosition < (listener.fragment.navigationViewModel.navigationLiveData.value?.title?.size ?: 0) - 1) return
        val lastVisibleView = (recyclerView.layoutManager as? CenterLayoutManager)?.findViewByPosition(lastVisibleItemPosition)
            ?: return
        // Example: a 1080 px screen and a right edge at 1000 px give (1080 - 1000) / 2 = 40 px;
        // integer division drops any remainder.
        val spacingPx = (DisplayUtils.getScreenWidth(recyclerView.context) - lastVisibleView.right) / 2
        for(i in 0 until listener.fragment.requireView().findViewById<RecyclerView>(R.id.rvNavigationTitle).itemDecorationCount){
            listener.fragment.requireView().findViewById<RecyclerView>(R.id.rvNavigationTitle).removeItemDecorationAt(i)
        }
        // If the titles have become null since the check, the old decorations stay removed and
        // none is added.
        listener.fragment.navigationViewModel.navigationLiveData.value?.title?.let {
            val decoration = EdgeSpacingDecoration(
                it.size,
                spacingPx
            )
            listener.fragment.requireView().findViewById<RecyclerView>(R.id.rvNavigationTitle).addItemDecoration(decoration)
        }
    }
}
