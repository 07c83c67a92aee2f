/*
 * Holds one favorited-goods list row for a multi-type list adapter, which reads the row's item
 * type to choose its layout. All fields are fixed at construction except isInEdit and checked,
 * which stay mutable so edit mode and selection can be toggled on the same instance.
 */
package com.kotlin.common.providers.entity

import androidx.annotation.Keep
import com.chad.library.adapter.base.entity.MultiItemEntity

/**
 * CollectGoodsItemEntity
 * @Describe :收藏的商品listItem实体类 itemType = 1000014
 */
@Keep
data class CollectGoodsItemEntity(
    val collectGoodsId: String,
    val collectGoodsCommonId: String,
    val collectGoodsName: String,
    val collectGoodsPrice: String,
    val collectGoodsCutDownPriceText: String,
    val collectGoodsImageUrl: String,
    val collectGoodsSaleCount: Int,
    val collectGoodsState: String,
    val collectGoodsInActivityId: String,
    val collectGoodsFromPageId: String,
    val collectGoodsFromPageValue: String,
    val collectGoodsFromSeatId: String,
    val sceneId: String,
    val serviceFlow: String,
    val recallMethod: String,
    val rankMethod: String,
    val collectId: String,
    var isInEdit: Boolean,
    var checked: Boolean,
    val canAddShoppingCart: Boolean,
    val canNotAddShoppingCartReason: String,
    val collectGoodsMarkList: List<String>
) : MultiItemEntity {

    /**
     * Every instance reports the same constant 1000014, so all favorited-goods rows share one
     * layout.
     */
    override fun getItemType(): Int {
        return 1000014
    }
}
