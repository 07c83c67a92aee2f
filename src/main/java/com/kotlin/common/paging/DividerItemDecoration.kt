package com.kotlin.common.paging

import android.graphics.Rect
import android.view.View
import androidx.recyclerview.widget.RecyclerView
import com.kotlin.utils.dpToPx

/**
 * 卡片列表的间隔：每一项（加载更多项除外）上方留出 10dp，第一项不留；
 * 加载更多项的显示隐藏仍按 LastItemInBottomDecoration 处理
 */
open class DividerItemDecoration(private val spaceDp: Float = 10f) : LastItemInBottomDecoration() {

    override fun getItemOffsets(outRect: Rect, view: View, parent: RecyclerView, state: RecyclerView.State) {
        super.getItemOffsets(outRect, view, parent, state)
        if (view is LastItemInBottomViewRootWrapper) {
            return
        }
        val position = parent.getChildAdapterPosition(view)
        if (position > 0) {
            outRect.top = spaceDp.dpToPx().toInt()
        }
    }
}
