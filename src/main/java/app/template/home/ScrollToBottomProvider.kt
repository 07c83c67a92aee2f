/*
 * Binds a footer row that pushes itself to the bottom of the RecyclerView by changing its own top
 * padding once it has been laid out.
 */
package app.template.home

import android.annotation.SuppressLint
import android.view.View
import androidx.recyclerview.widget.RecyclerView
import app.adapter.base2.ItemProvider
import com.chad.library.adapter.base.annotation.ItemProviderTag
import com.chad.library.adapter.base.BaseViewHolder
import com.kotlin.template.entity.TemplateFooterEntity
import com.veldadex.mobimarketsim.R

@SuppressLint("NonConstantResourceId")
@ItemProviderTag(viewType = 8000011, layout = R.layout.item_spike_scroll_to_bottom_default)
class ScrollToBottomProvider(private val recyclerView: RecyclerView? = null) : ItemProvider<TemplateFooterEntity>() {


    override fun bindData(helper: BaseViewHolder, data: TemplateFooterEntity, position: Int) {
        val itemView = helper.itemView
        // The row stays hidden until its padding is set. With no RecyclerView, the posted block
        // does nothing and the row stays GONE.
        itemView.visibility = View.GONE
        // 布局完成后用顶部 padding 把条目推到 RecyclerView 底部
        itemView.post {
            recyclerView?.run {
                val bottom = height - itemView.bottom
                // If the item runs past the end by more than its current top padding, shrinking
                // the padding enough would make it negative, so the item is only shown. E.g.
                // padding 50 with an overflow of 100 keeps padding 50.
                if (itemView.paddingTop < -bottom) {
                    itemView.visibility = View.VISIBLE
                    return@post
                }
                // E.g. height 1000, item bottom 800, padding 0 gives padding 200, so the item ends
                // at 1000. Padding 200 with item bottom 1100 gives padding 100.
                itemView.setPadding(0, itemView.paddingTop + bottom, 0, itemView.paddingBottom)
                itemView.visibility = View.VISIBLE
            }
        }
    }


}
