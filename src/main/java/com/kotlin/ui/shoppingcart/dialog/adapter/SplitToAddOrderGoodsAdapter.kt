/*
 * Binds each SplitToAddOrderGoodsEntity into item_split_goods_to_add_order, showing a rounded
 * goods image and a formatted price. Row clicks and visibility changes of the row's exposure root
 * are forwarded, with the bound entity, to the two listener fields, which the owner sets.
 */
package com.kotlin.ui.shoppingcart.dialog.adapter

import android.widget.ImageView
import android.widget.TextView
import app.util.priceSpanned
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.BaseViewHolder
import com.kotlin.common.view.ExposureByAutoRootView
import com.kotlin.ui.shoppingcart.dialog.SplitToAddOrderGoodsEntity
import com.kotlin.utils.ImageLoadOptions
import com.kotlin.utils.dpToPx
import com.kotlin.utils.loadImage
import com.veldadex.mobimarketsim.R

class SplitToAddOrderGoodsAdapter(data: ArrayList<SplitToAddOrderGoodsEntity>) :
    BaseQuickAdapter<SplitToAddOrderGoodsEntity, BaseViewHolder>(
        R.layout.item_split_goods_to_add_order,
        data
    ) {

    var itemClickListener: ((SplitToAddOrderGoodsEntity) -> Unit)? = null
    var visibleChangedListener: ((Boolean, SplitToAddOrderGoodsEntity) -> Unit)? = null

    override fun convert(helper: BaseViewHolder, item: SplitToAddOrderGoodsEntity) {
        with(helper.itemView) {

            val exposureViewRoot =
                findViewById<ExposureByAutoRootView>(R.id.exposureViewRoot)
            // Reset on every bind because RecyclerView reuses row views, so a reused view could
            // otherwise keep the exposure flag from the item it showed before.
            exposureViewRoot.inExposure = false
            // The lambda captures this bind's item, so a reused row reports the entity it
            // currently shows.
            exposureViewRoot.onVisibleChanged = {
                visibleChangedListener?.invoke(it, item)
            }

            // The 5 dp corner radius is converted to pixels for the current screen density.
            findViewById<ImageView>(R.id.ivGoodsImage).loadImage(item.goodsImageUrl, ImageLoadOptions().apply {
                radius = dpToPx(5F).toInt()
            })
            findViewById<TextView>(R.id.tvGoodsPrice).text = item.goodsPrice.priceSpanned()
            setOnClickListener { itemClickListener?.invoke(item) }
        }
    }
}
