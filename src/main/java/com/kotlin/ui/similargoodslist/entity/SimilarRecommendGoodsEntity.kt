/*
 * Holds one recommended similar product: its prices, cart eligibility, mark fields and
 * recommendation and A/B tracking values. @Keep stops shrinking and renaming, and MultiItemEntity
 * lets a multi-type list adapter choose its row layout.
 */
package com.kotlin.ui.similargoodslist.entity

import androidx.annotation.Keep
import com.chad.library.adapter.base.entity.MultiItemEntity

/**
 * 相似商品推荐
 */
@Keep
data class SimilarRecommendGoodsEntity(
    val goodsId: String,
    val goodsCommonId:String,
    val goodsName: String,
    val goodsNameHan: String,
    val goodsImage: String,
    val goodsPrice: String,
    val goodsPromotionPrice: String,
    val goodsMarketPrice: String,
    val promotionName: String,
    val voucherNow: String,
    val goodsState: String,
    val canAddShoppingCart: Boolean,
    val canNotAddShoppingCartReason: String,
    val markCover: String,
    val markId: String,
    val markIfOpen: String,
    val markStoreId: String,
    val markType: String,
    val seatId: String,
    val modelVersion: String,
    val sceneId: String,
    val serviceFlow: String,
    val recallMethod: String,
    val rankMethod: String,
    val abId: String,
    val abVersion: String,
    val abWhiteList: String,
    val abValue: String

) : MultiItemEntity {

    /**
     * The multi-type adapter calls this to pick a view type. Every instance returns the same
     * constant, so all these items share whichever layout is registered under that value.
     */
    override fun getItemType(): Int {
        return 1000063
    }
}
