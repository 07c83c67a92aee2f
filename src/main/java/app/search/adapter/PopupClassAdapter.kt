/*
 * Lists categories as selectable chips and can collapse to the first six. getItemCount limits the
 * rows shown while collapsed, and convert styles each chip from its ischeck flag. Taps arrive only
 * through the rlBase child click.
 */
package app.search.adapter

import android.view.View
import androidx.core.content.ContextCompat
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.BaseViewHolder
import com.kotlin.api.domain.search.GcListBean
import com.veldadex.mobimarketsim.R
import com.veldadex.mobimarketsim.selfview.BazirimTextView

// 分类列表的适配器
class PopupClassAdapter(private val datas : List<GcListBean>) : BaseQuickAdapter<GcListBean, BaseViewHolder>(
    R.layout.item_search_pup_class, datas
) {

    private var expanded : Boolean = false
    fun isExpanded() = expanded
    /**
     * With 10 categories, collapsed shows 6 rows. With 4, collapsed shows the base count. Expanded
     * always shows the base count.
     */
    override fun getItemCount(): Int = when {
        expanded -> super.getItemCount()
        datas.size < 6 -> super.getItemCount()
        else -> 6
    }

    /**
     * Changes the flag without notifying, so the row count shown changes only on the next full
     * refresh; setExpandedAndNotify does both.
     */
    fun setExpanded(isExpanded : Boolean) {
        expanded = isExpanded
    }

    /**
     * The empty body means the base adapter's whole-row click dispatch does nothing here.
     */
    override fun setOnItemClick(view: View?, position: Int) {

    }

    fun setExpandedAndNotify(isExpanded : Boolean) {
        expanded = isExpanded
        notifyDataSetChanged()
    }

    override fun convert(helper: BaseViewHolder, item: GcListBean) {
        helper.itemView.findViewById<BazirimTextView>(R.id.tvTitle).run {
            text = item.gc_name

            if (item.ischeck) {
                background = ContextCompat.getDrawable(context, R.drawable.shape_search_pup_select_class_bg)
                setTextColor(ContextCompat.getColor(context, R.color.red_eb1818))
            } else {
                background = ContextCompat.getDrawable(context, R.drawable.shape_search_pup_class_bg)
                setTextColor(ContextCompat.getColor(context, R.color.black_1b1b1b))
            }
        }

        helper.addOnClickListener(R.id.rlBase)
    }
}
