/*
 * Sets a background drawable on the content view of full-span template items from their
 * staggered-grid column. It does this as a side effect of offset calculation and leaves the
 * offsets at the superclass values. Even span indexes get left-side drawables and odd ones
 * right-side drawables. A content view whose tag reads true gets the shadow variants, and any
 * other gets the margin variants.
 */
package com.kotlin.template.decoration

import android.graphics.Rect
import android.view.View
import androidx.recyclerview.widget.RecyclerView
import androidx.recyclerview.widget.StaggeredGridLayoutManager
import com.kotlin.ui.main.special.template.TemplateAdapter
import com.veldadex.mobimarketsim.R

/**
 * 按所在列为模板内容背景设置阴影背景或左右边距背景
 */
class GridShadowItemDecoration : RecyclerView.ItemDecoration() {

    override fun getItemOffsets(outRect: Rect, view: View, parent: RecyclerView, state: RecyclerView.State) {
        super.getItemOffsets(outRect, view, parent, state)

        parent.adapter?.let {
            val itemViewType = it.getItemViewType(parent.getChildAdapterPosition(view))

            // Only view types listed in TemplateAdapter.fullSpanTypes are restyled. Other rows
            // keep whatever background their layout gives them.
            if (itemViewType in TemplateAdapter.fullSpanTypes) {
                // This cast assumes a StaggeredGridLayoutManager. Under any other layout manager
                // it throws ClassCastException.
                val layoutParams = view.layoutParams as StaggeredGridLayoutManager.LayoutParams
                val spanIndex = layoutParams.spanIndex
                val viewTemplateContentBg = view.findViewById<View>(R.id.viewTemplateContentBg)
                // RecentLookProvider stores a Boolean in this tag, so toString().toBoolean() reads
                // it back. A missing view, a null tag or any text other than "true" falls through
                // to the margin drawables.
                if (viewTemplateContentBg?.tag?.toString()?.toBoolean() == true) {
                    viewTemplateContentBg?.setBackgroundResource(if (spanIndex % 2 == 0) R.drawable.shape_gradient_shadow_left_margin_5_radius_5 else R.drawable.shape_gradient_shadow_right_margin_5_radius_5)
                    // The early return keeps the margin drawable below from overwriting the shadow
                    // one.
                    return
                }
                viewTemplateContentBg?.setBackgroundResource(if (spanIndex % 2 == 0) R.drawable.shape_left_margin_10_right_margin_5 else R.drawable.shape_left_margin_5_right_margin_10)
            }
        }
    }

}
