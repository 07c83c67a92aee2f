/*
 * Fills each payment-detail row with its price, optional tip, price color and label. The price is
 * drawn with a leading minus when the entry is a deduction. The tip view is collapsed when there
 * is no tip text, and the price color falls back to #4a4a4a.
 */
package com.kotlin.ui.order.makeorder.adapter

import android.view.View
import android.widget.TextView
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.BaseViewHolder
import com.kotlin.ui.order.makeorder.bean.PayDetail
import com.veldadex.mobimarketsim.R
import com.veldadex.mobimarketsim.selfview.BazirimTextView
import app.util.parseColorOr
import app.util.priceSpanned

/**
 * 订单支付详情适配器
 */
class PayDetailAdapter(data: MutableList<PayDetail>) : BaseQuickAdapter<PayDetail, BaseViewHolder>(R.layout.layout_pay_detail, data) {

    override fun convert(helper: BaseViewHolder, item: PayDetail) {
        helper.itemView.apply {
            //价格
            findViewById<TextView>(R.id.tv_pay_detail_price).text = if(item.isCut) {
                // A deduction of 5 is shown with "-" before the formatted price, while a normal
                // entry gets no sign.
                item.payItemPrice.priceSpanned(prefix = "-")
            } else{
                item.payItemPrice.priceSpanned()
            }
            //提示
            if (item.tips.isEmpty()){
                // GONE rather than INVISIBLE, so a row without a tip takes no space for it.
                findViewById<BazirimTextView>(R.id.tv_pay_tips).apply {
                    visibility = View.GONE
                }
            } else{
                // Visibility is set on both branches because rows are recycled and a hidden tip
                // view may be reused for a row that has a tip.
                findViewById<BazirimTextView>(R.id.tv_pay_tips).apply {
                    visibility = View.VISIBLE
                    text = item.tips
                }
            }
            //价格颜色
            findViewById<TextView>(R.id.tv_pay_detail_price).setTextColor(item.payItemPriceColor.parseColorOr("#4a4a4a"))
            //描述
            findViewById<BazirimTextView>(R.id.tv_pay_detail_des).text = item.payItemName
        }

    }
}
