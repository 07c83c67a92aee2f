/*
 * Picks a background for each staggered-grid item inside getItemOffsets, and leaves the offsets as
 * the superclass sets them. The tag on the item's clGoodsLayoutRoot chooses between a shadow and
 * plain white. The span index chooses which side's shadow drawable is used.
 */
package app.decoration

import android.graphics.Rect
import android.view.View
import androidx.recyclerview.widget.RecyclerView
import androidx.recyclerview.widget.StaggeredGridLayoutManager
import com.kotlin.common.exposure.ExposureConstraintLayout
import com.veldadex.mobimarketsim.R

/**
 * 商品item背景图阴影样式（曝光布局）
 */
class ExposureGoodsDecoration : RecyclerView.ItemDecoration() {

    override fun getItemOffsets(
        outRect: Rect,
        view: View,
        parent: RecyclerView,
        state: RecyclerView.State
    ) {
        super.getItemOffsets(outRect, view, parent, state)
        // 获取item的spanIndex即下标
        val layoutParams =
            view.layoutParams as StaggeredGridLayoutManager.LayoutParams
        // The cast above requires StaggeredGridLayoutManager. spanIndex is the item's column, for
        // example 0 or 1 in a two-span grid.
        val spanIndex = layoutParams.spanIndex
        val clGoodsLayoutRoot =
            view.findViewById<ExposureConstraintLayout>(R.id.clGoodsLayoutRoot)
        // Items that have no clGoodsLayoutRoot child are left untouched.
        clGoodsLayoutRoot?.let { ec ->
            val hasShadow = ec.tag.toString().toBoolean()
            // A null tag becomes the string "null", which parses to false, so untagged items get
            // white.
            if (hasShadow) {
                // Even spans (0, 2, …) take the left shadow and odd spans take the right one.
                if (spanIndex % 2 == 0) {
                    //左侧item margin 距离屏幕的距离5dp
                    ec.setBackgroundResource(R.drawable.shape_gradient_shadow_left_margin_5_radius_5)
                } else {
                    //右侧item margin 距离屏幕的距离5dp
                    ec.setBackgroundResource(R.drawable.shape_gradient_shadow_right_margin_5_radius_5)
                }
            } else {
                ec.setBackgroundResource(R.drawable.shape_solid_ffffff)
            }
        }
    }
}
