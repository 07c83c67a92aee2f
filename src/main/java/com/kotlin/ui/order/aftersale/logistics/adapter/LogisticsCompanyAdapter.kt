/*
 * Renders a list in which each LogisticsCompanyName row is either a letter header or a selectable
 * company name, and passes taps on name rows to a callback the caller supplies. The convert method
 * binds both kinds of row from one layout, choosing which views to show from isLetter.
 */
package com.kotlin.ui.order.aftersale.logistics.adapter

import android.view.View
import android.widget.TextView
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.BaseViewHolder
import com.kotlin.ui.order.aftersale.logistics.bean.LogisticsCompanyName
import com.veldadex.mobimarketsim.R
import com.veldadex.mobimarketsim.selfview.BazirimTextView

/**
 * 物流公司列表的适配器
 */
class LogisticsCompanyAdapter(data: MutableList<LogisticsCompanyName> = mutableListOf())
    : BaseQuickAdapter<LogisticsCompanyName, BaseViewHolder>(
        R.layout.item_logistics_company,
        data) {

    /**
     * 点击物流公司名字的事件
     */
    var itemClickAction: ((LogisticsCompanyName) -> Unit)? = null

    override fun convert(helper: BaseViewHolder, item: LogisticsCompanyName) {
        helper.run {
            val tvFirstLetter = itemView.findViewById<TextView>(R.id.tvFirstLetter)
            // A letter row shows the letter text and its line and hides the name views; a name row
            // does the opposite, so only one text is visible even though both receive item.text.
            tvFirstLetter.visibility = (if (item.isLetter) View.VISIBLE else View.GONE)
            itemView.findViewById<View>(R.id.viewLetterLine).visibility = (if (item.isLetter) View.VISIBLE else View.GONE)
            val tvCompanyName = itemView.findViewById<BazirimTextView>(R.id.tvCompanyName)
            tvCompanyName.visibility = (if (!item.isLetter) View.VISIBLE else View.GONE)
            itemView.findViewById<View>(R.id.viewCompanyName).visibility = (if (item.isLetter) View.GONE else View.VISIBLE)
            tvFirstLetter.text = item.text
            tvCompanyName.text = item.text
            // The listener is set again on every bind so a recycled view acts on its current item;
            // letter rows ignore taps, and nothing happens while itemClickAction is null.
            itemView.setOnClickListener {
                if (!item.isLetter)
                    itemClickAction?.invoke(item)
            }
        }
    }
}
