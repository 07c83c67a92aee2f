/*
 * Lists time slots: a checked slot gets red text and a visible check icon, others gray text and
 * none. Taps go to itemClickListener; isCheck is only read here, so the caller must set it and
 * refresh.
 */
package com.kotlin.ui.order.collectdomicile.adapter

import android.view.View
import androidx.core.content.ContextCompat
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.BaseViewHolder
import com.kotlin.ui.order.collectdomicile.bean.CollectDomicileTimeEntity
import com.veldadex.mobimarketsim.R
import kotlinx.android.synthetic.main.item_collect_domicile_time.view.*

/**
 *
 * @Description:     选择时间
 */
class CollectDomicileTimeAdapter(datas: MutableList<CollectDomicileTimeEntity> = mutableListOf()) :
    BaseQuickAdapter<CollectDomicileTimeEntity, BaseViewHolder>(R.layout.item_collect_domicile_time, datas) {

    var itemClickListener: ((CollectDomicileTimeEntity) -> Unit)? = null

    override fun convert(helper: BaseViewHolder, item: CollectDomicileTimeEntity) {
        helper.itemView.tvTime.text = item.timeName
        helper.itemView.tvTime.setTextColor(
            ContextCompat.getColor(
                helper.itemView.context,
                if (item.isCheck) R.color.red_eb1818 else R.color.gray_787878
            )
        )
        // GONE rather than INVISIBLE, so unchecked rows keep no space for the icon.
        helper.itemView.ivCheck.visibility = if (item.isCheck) View.VISIBLE else View.GONE
        // Rebound each time, so a recycled row reports its current item.
        helper.itemView.setOnClickListener {
            itemClickListener?.invoke(item)
        }
    }
}
