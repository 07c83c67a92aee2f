/*
 * Describes one goods item in a store listing as a multi-type list entity. @MapField names an
 * explicit key for some properties, while the others carry none. @Keep protects the class from
 * code shrinking.
 */
package com.kotlin.ui.store.fragment

import androidx.annotation.Keep
import com.chad.library.adapter.base.entity.MultiItemEntity
import com.kotlin.annotation.MapField

@Keep
data class StoreGoodsEntity(
    @MapField("goods_id") val goodsId: String,
    @MapField("goods_commonid") val goodsCommonId: String,
    @MapField("goods_name") val goodsName: String,
    @MapField("goods_price") val goodsPrice: String,
    val goodsMarkingPrice: String,
    val goodsImageUrl: String,
    @MapField("goods_salenum") val goodsSaleCount: Int,
    val goodsInActivityId: String,
    val goodsInActivityName: String,
    val goodsHadVoucher: Boolean,
    val goodsSeatId: String,
    val goodsCanAddShoppingCart: Boolean,
    val goodsCanNotAddShoppingCartReason: String
) : MultiItemEntity {
    /**
     * Every instance returns this same view type, which a multi-type adapter uses to pick the row
     * provider.
     */
    override fun getItemType(): Int = 1000022
}
