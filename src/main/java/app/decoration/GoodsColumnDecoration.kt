/*
 * Gives every item a left inset of 10dp, converted to pixels by dpToPx.
 */
package app.decoration

import android.graphics.Rect
import android.view.View
import androidx.recyclerview.widget.RecyclerView
import com.kotlin.utils.dpToPx

/**
 * 列表每列间距
 */
class GoodsColumnDecoration() : RecyclerView.ItemDecoration() {
    override fun getItemOffsets(
        outRect: Rect,
        view: View,
        parent: RecyclerView,
        state: RecyclerView.State
    ) {
        super.getItemOffsets(outRect, view, parent, state)
        // Position modulo 3 picks the branch. For example, position 4 gives 1. A view with no
        // adapter position (-1) gives -1 and falls to else.
        when (parent.getChildAdapterPosition(view) % 3) {
            0 -> {
                // 居左
                outRect.left = 10f.dpToPx().toInt()
            }
            1 -> {
                // 居中
                outRect.left = 10f.dpToPx().toInt()
            }
            else -> {
                // 居右
                outRect.left = 10f.dpToPx().toInt()
            }
        }
    }
}
