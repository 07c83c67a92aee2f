package com.kotlin.ui.order.aftersale.detail.adapter

import android.widget.TextView
import app.util.formatDate
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.BaseViewHolder
import com.kotlin.api.domain.order.AfterSaleProgress
import com.veldadex.mobimarketsim.R

/**
 * One row per after-sale handling step: its description and its handling time.
 */
class AfterSaleProgressAdapter(data: MutableList<AfterSaleProgress> = ArrayList()) :
    BaseQuickAdapter<AfterSaleProgress, BaseViewHolder>(R.layout.item_after_sale_progress, data) {

    override fun convert(helper: BaseViewHolder, item: AfterSaleProgress) {
        helper.itemView.apply {
            findViewById<TextView>(R.id.tvProgressDesc).text = item.progressDes
            // The time arrives as a string of unix seconds; anything else is shown as it came.
            findViewById<TextView>(R.id.tvProgressTime).text =
                item.handleTime?.toLongOrNull()?.let { formatDate(it * 1000L, "yyyy-MM-dd HH:mm:ss") }
                    ?: item.handleTime
        }
    }
}
