/*
 * Holds one store goods row, mostly strings plus an add-to-cart flag, and implements
 * MultiItemEntity so a multi-type list adapter can pick its layout.
 */
package com.kotlin.ui.store

import androidx.annotation.Keep
import com.chad.library.adapter.base.entity.MultiItemEntity

@Keep
data class StoreGoodsListEntity(
    val goodsId: String,
    val goodsCommonId: String,
    val goodsName: String,
    val goodsNameHan: String,
    val goodsImage: String,
    val goodsPrice: String,
    val goodsPromotionPrice: String,
    val goodsMarketPrice: String,
    val promotionName: String,
    val voucherNow: String,
    val canAddShoppingCart: Boolean,
    val canNotAddShoppingCartReason: String,
    val markCover: String,
    val markId: String,
    val markIfOpen: String,
    val markStoreId: String,
    val markType: String,
    val sceneId: String,
    val serviceFlow: String,
    val recallMethod: String,
    val rankMethod: String,
    val seatId: String

) : MultiItemEntity {
    /**
     * Every instance returns the same constant, so all rows share one view type.
     */
    override fun getItemType(): Int =1000062

}
