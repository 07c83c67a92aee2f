/*
 * Draws a goods row that cannot be delivered: image, name, spec, formatted price and count. Unlike
 * the other goods rows it has no stepper, no pickup area and no callbacks, so it only displays the
 * entity.
 */
package com.kotlin.ui.order.makeorder.provider

import android.annotation.SuppressLint
import android.widget.ImageView
import android.widget.TextView
import com.chad.library.adapter.base.BaseViewHolder
import com.chad.library.adapter.base.annotation.ItemProviderTag
import com.kotlin.ui.order.makeorder.entity.MakeOrderGoodsUnableSendEntity
import com.kotlin.utils.ImageLoadOptions
import com.kotlin.utils.dpToPx
import com.kotlin.utils.loadImage
import com.veldadex.mobimarketsim.R
import com.veldadex.mobimarketsim.selfview.BazirimTextView
import app.adapter.base.BaseProvider
import app.util.priceSpanned

/**
 * 提交订单不可配送商品条目Provider
 */
@ItemProviderTag(viewType = 1000064, layout = R.layout.view_type_make_order_unable_send_goods)
@SuppressLint("NonConstantResourceId")
class UnableSendGoodsProvider : BaseProvider<MakeOrderGoodsUnableSendEntity>() {

    @SuppressLint("SetTextI18n")
    override fun convert(helper: BaseViewHolder, data: MakeOrderGoodsUnableSendEntity, position: Int) {
        // The count is plain text here, not a stepper, so the quantity cannot be changed from this
        // row.
        helper.itemView.run {
            // 商品图片
            findViewById<ImageView>(R.id.ivGoodsImage).loadImage(data.goodsImageUrl, ImageLoadOptions().apply {
                // The same 5dp corner radius and holder placeholder are used as in the other goods
                // rows, so the image styling is consistent across the list.
                setRadius(dpToPx(5f).toInt())
                setPlaceholder(R.drawable.holder)
            })

            // 商品名称
            findViewById<BazirimTextView>(R.id.tvGoodsName).text = data.goodsName

            // 商品规格
            findViewById<BazirimTextView>(R.id.tvGoodsSpec).text = data.goodsSpecInfo

            // 商品价格
            findViewById<TextView>(R.id.tvGoodsPrice).text = data.goodsPrice.priceSpanned()

            // 商品数量
            findViewById<TextView>(R.id.tvCount).text = data.goodsNum.toString()
        }
    }
}
