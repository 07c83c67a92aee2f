/*
 * Hides the all-loaded footer when the list is too short to fill the RecyclerView. When offsets
 * are computed, a wrapper whose end view is showing is made invisible and its padding is cleared.
 * A posted check then shows it again only if it reaches the bottom.
 */
package com.kotlin.common.paging

import android.graphics.Rect
import android.view.View
import androidx.recyclerview.widget.RecyclerView
import com.veldadex.mobimarketsim.R

/**
 * 给LastItemInBottomViewRootWrapper添加装饰，它是用来处理底部显示已加载全部的情况的
 */
open class LastItemInBottomDecoration : RecyclerView.ItemDecoration() {

    override fun getItemOffsets(outRect: Rect, view: View, parent: RecyclerView, state: RecyclerView.State) {
        super.getItemOffsets(outRect, view, parent, state)
        if (view is LastItemInBottomViewRootWrapper) {
            //***如果是加载更多的case
            val loadEndView = view.findViewById<View>(R.id.load_more_end_view)
            //如果已加载全部，加载更多的视图可见
            if (loadEndView != null && loadEndView.visibility ==View.VISIBLE) {
                view.visibility = View.INVISIBLE
                view.setPadding(0, 0, 0, 0)
                view.post(VisibilityRunnable(view, parent))
            }
        }
    }

    private class VisibilityRunnable constructor(private val view: View, private val parent: RecyclerView) : Runnable {

        override fun run() {
            //如果最后一项的底部在recyclerview的高度之内（列表未铺满），则隐藏这个item，否则，显示
            val bottomPaddingHeight = parent.height - view.bottom
            // For example, a parent height of 1000 and a view bottom of 800 give 200, so the
            // footer stays hidden. A bottom of 1000 or more gives 0 or less and shows it.
            view.visibility = if (bottomPaddingHeight > 0) View.INVISIBLE else View.VISIBLE
        }

    }
}
