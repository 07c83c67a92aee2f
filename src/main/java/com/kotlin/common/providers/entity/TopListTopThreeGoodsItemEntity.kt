/*
 * Packs exactly three goods rows, ranked one to three, into one list item with its own type code.
 */
package com.kotlin.common.providers.entity

import androidx.annotation.Keep
import com.chad.library.adapter.base.entity.MultiItemEntity

@Keep
data class TopListTopThreeGoodsItemEntity(val topOneGoods: TopListGoodsItemEntity, val topTwoGoods: TopListGoodsItemEntity, val topThreeGoods: TopListGoodsItemEntity) : MultiItemEntity {
    override fun getItemType(): Int {
        return 1000100
    }
}
