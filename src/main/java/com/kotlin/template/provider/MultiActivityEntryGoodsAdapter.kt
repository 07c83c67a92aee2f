/*
 * Binds activity-entrance goods to a row layout that has an image view and a name view. Only the
 * rounded goods image is shown and the name view is hidden. Taps on the row are forwarded to
 * onGoodsItemClick with the bound item.
 */
package com.kotlin.template.provider

import android.view.View
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.BaseViewHolder
import com.kotlin.common.exposure.ExposureImageView
import com.kotlin.template.entity.MultiActivityEntranceGoods
import com.kotlin.utils.ImageLoadOptions
import com.kotlin.utils.dpToPx
import com.kotlin.utils.loadImage
import com.veldadex.mobimarketsim.R
import app.util.onContinuousClick

/**
 * @Description: 多活动入口商品列表适配器
 */
class MultiActivityEntryGoodsAdapter : BaseQuickAdapter<MultiActivityEntranceGoods, BaseViewHolder> {

    /**
     * This receives the goods item. While it is null, clicks do nothing.
     */
    var onGoodsItemClick: ((MultiActivityEntranceGoods) -> Unit)? = null

    constructor(data: MutableList<MultiActivityEntranceGoods>) : super(R.layout.item_multi_activity_entry_goods, data)

    override fun convert(helper: BaseViewHolder, item: MultiActivityEntranceGoods) {
        helper.itemView.run {
            findViewById<ExposureImageView>(R.id.ivCategoryImage).loadImage(
                item.goodsImage,
                ImageLoadOptions().apply {
                    // These are the same image options as the category rows: 5dp corners converted
                    // to pixels, with the holder drawable shown while loading.
                    setRadius(5f.dpToPx().toInt())
                    setPlaceholder(R.drawable.holder)
                }
            )

            // GONE also frees the name view's space, so the row is as tall as the image alone.
            findViewById<View>(R.id.tvCategoryName).visibility = View.GONE

            // The handler is attached to the whole row and captures this bind's item, so the
            // callback always receives the entity of the latest bind.
            onContinuousClick {
                onGoodsItemClick?.invoke(item)
            }
        }
    }

}
