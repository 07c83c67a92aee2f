/*
 * Chooses each staggered-grid item's background while RecyclerView asks for its offsets, which
 * stay as the superclass leaves them. A clGoodsLayoutRoot tag that reads true selects a left or
 * right shadow by span parity. Anything else selects solid white.
 */
package app.decoration

import android.graphics.Rect
import android.view.View
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.recyclerview.widget.RecyclerView
import androidx.recyclerview.widget.StaggeredGridLayoutManager
import com.veldadex.mobimarketsim.R

/**
 * 商品item背景图阴影样式
 */
class GoodsRootDecoration : RecyclerView.ItemDecoration() {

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
        // Other layout managers' params fail the cast above, so this needs
        // StaggeredGridLayoutManager.
        val spanIndex = layoutParams.spanIndex
        // Items that lack clGoodsLayoutRoot keep their background and leave here.
        val clGoodsLayoutRoot = view.findViewById<ConstraintLayout>(R.id.clGoodsLayoutRoot) ?: return
        // toBoolean matches "true" case-insensitively. A null tag yields "null" and so false.
        val hasShadow = clGoodsLayoutRoot.tag.toString().toBoolean()
        if (hasShadow) {
            if (spanIndex % 2 == 0) {
                //左侧item margin 距离屏幕的距离5dp
                clGoodsLayoutRoot.setBackgroundResource(R.drawable.shape_gradient_shadow_left_margin_5_radius_5)
            } else {
                //右侧item margin 距离屏幕的距离5dp
                clGoodsLayoutRoot.setBackgroundResource(R.drawable.shape_gradient_shadow_right_margin_5_radius_5)
            }
        } else {
            clGoodsLayoutRoot.setBackgroundResource(R.drawable.shape_solid_ffffff)
        }
    }
}
