/*
 * Binds each RefundGood to an item_refund_goods row. It shows the goods image with 5 dp rounded
 * corners and a placeholder, the name, and an optional spec line. Visibility is set in both
 * branches because rows are recycled and would otherwise keep the state of an earlier item.
 */
package com.kotlin.ui.order.aftersale.refund.goods

import android.view.View
import android.widget.ImageView
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.BaseViewHolder
import com.kotlin.api.domain.order.RefundGood
import com.kotlin.utils.ImageLoadOptions
import com.kotlin.utils.dpToPx
import com.kotlin.utils.loadImage
import com.veldadex.mobimarketsim.R
import com.veldadex.mobimarketsim.selfview.BazirimTextView

/**
 * 退货商品列表 Adapter
 */
class RefundGoodsAdapter(data: MutableList<RefundGood> = mutableListOf()) : BaseQuickAdapter<RefundGood,BaseViewHolder>(R.layout.item_refund_goods,data) {
    override fun convert(helper: BaseViewHolder, item: RefundGood) {
        helper.itemView.run {
            findViewById<ImageView>(R.id.ivGoodsImage).apply {
                loadImage(item.goodsImage, ImageLoadOptions().apply {
                    // 5 dp is converted to pixels for the current density, then truncated to an
                    // Int.
                    radius = 5f.dpToPx().toInt()
                    placeholder = R.drawable.holder
                })
            }
            // A null name shows as empty text.
            findViewById<BazirimTextView>(R.id.tvGoodsName).text = item.goodsName ?: ""

            val specName = item.goodsSpec
            // The spec label and value are hidden or shown together. Only tvSpecInfo receives the
            // spec text, while tvSpecName keeps its text from the layout.
            if (specName.isNullOrEmpty()){
                findViewById<BazirimTextView>(R.id.tvSpecInfo).visibility = View.GONE
                findViewById<BazirimTextView>(R.id.tvSpecName).visibility = View.GONE
            }else{
                findViewById<BazirimTextView>(R.id.tvSpecInfo).visibility = View.VISIBLE
                findViewById<BazirimTextView>(R.id.tvSpecName).visibility = View.VISIBLE
                findViewById<BazirimTextView>(R.id.tvSpecInfo).text = item.goodsSpec
            }
        }
    }
}
