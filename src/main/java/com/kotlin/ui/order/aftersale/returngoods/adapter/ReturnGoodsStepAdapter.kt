/*
 * Binds each return-goods step: the step text and a circled-number badge chosen from its
 * stepIndex. The mapping is fixed in code, so only ten distinct badges exist.
 */
package com.kotlin.ui.order.aftersale.returngoods.adapter

import android.widget.TextView
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.BaseViewHolder
import com.kotlin.ui.order.aftersale.returngoods.bean.ReturnGoodsStep
import com.veldadex.mobimarketsim.R
import com.veldadex.mobimarketsim.selfview.BazirimTextView

class ReturnGoodsStepAdapter(data : MutableList<ReturnGoodsStep> = arrayListOf())
    : BaseQuickAdapter<ReturnGoodsStep, BaseViewHolder>(R.layout.item_return_goods_step, data) {

    override fun convert(helper: BaseViewHolder, item: ReturnGoodsStep) {
        helper.itemView.apply {
            val stepContent = findViewById<BazirimTextView>(R.id.tvStepContent)
            stepContent.text = item.content
            val indexText = findViewById<TextView>(R.id.tvIndexNumber)
            // Indexes 1 to 9 map to the matching circled digit. Any other value, including 0,
            // negatives and anything from 10 up, falls through to the circled ten, so index 12
            // shows the same badge as index 10.
            indexText.text = when(item.stepIndex) {
                1 -> "①"
                2 -> "②"
                3 -> "③"
                4 -> "④"
                5 -> "⑤"
                6 -> "⑥"
                7 -> "⑦"
                8 -> "⑧"
                9 -> "⑨"
                else -> "⑩"
            }
        }
    }
}
