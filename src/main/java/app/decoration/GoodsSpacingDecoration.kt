/*
 * Separates items vertically and paints each item view gray while its offsets are computed.
 */
package app.decoration

import android.graphics.Rect
import android.view.View
import androidx.recyclerview.widget.RecyclerView
import com.kotlin.utils.dpToPx
import com.veldadex.mobimarketsim.R

/**
 * 商品垂直方向间距
 */
class GoodsSpacingDecoration() : RecyclerView.ItemDecoration() {
    override fun getItemOffsets(
        outRect: Rect,
        view: View,
        parent: RecyclerView,
        state: RecyclerView.State
    ) {
        super.getItemOffsets(outRect, view, parent, state)
        // 灰色背景
        view.setBackgroundColor(view.resources.getColor(R.color.gray_f7f7f7))
        // 上下间距
        outRect.top = 6f.dpToPx().toInt()
        // With 6dp above and 6dp below, two neighbouring items sit 12dp apart.
        outRect.bottom = 6f.dpToPx().toInt()
    }
}
