/*
 * Lists day entries, showing each name in red on white when isCheck is set, else gray on
 * transparent. A tap only passes the entry to itemClickListener; the adapter never changes isCheck
 * itself, so the listener's owner must update the flags and refresh.
 */
package com.kotlin.ui.order.collectdomicile.adapter

import androidx.core.content.ContextCompat
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.BaseViewHolder
import com.kotlin.ui.order.collectdomicile.bean.CollectDomicileDayTimeEntity
import com.veldadex.mobimarketsim.R
import kotlinx.android.synthetic.main.item_collect_domicile_date.view.*

/**
 *
 * @Description:     选择天
 */
class CollectDomicileDayAdapter(datas: MutableList<CollectDomicileDayTimeEntity> = mutableListOf()) :
    BaseQuickAdapter<CollectDomicileDayTimeEntity, BaseViewHolder>(R.layout.item_collect_domicile_date, datas) {

    // Read at tap time, so it can be set after binding; while null, taps do nothing.
    var itemClickListener: ((CollectDomicileDayTimeEntity) -> Unit)? = null

    override fun convert(helper: BaseViewHolder, item: CollectDomicileDayTimeEntity) {
        helper.itemView.tvDate.text = item.dayName
        helper.itemView.tvDate.setTextColor(ContextCompat.getColor(helper.itemView.context, if (item.isCheck) R.color.red_eb1818 else R.color.gray_787878))
        helper.itemView.tvDate.setBackgroundColor(ContextCompat.getColor(helper.itemView.context, if (item.isCheck) R.color.white else R.color.transparent))
        helper.itemView.setOnClickListener {
            itemClickListener?.invoke(item)
        }
    }
}
