/*
 * One ranked goods row in a multi-type list. It carries the price as text, the sale count, the
 * activity and seat ids, and whether the item can go into the shopping cart, and if not, why.
 */
package com.kotlin.common.providers.entity

import androidx.annotation.Keep
import com.chad.library.adapter.base.entity.MultiItemEntity

@Keep
data class TopListGoodsItemEntity(val topListGoodsId: String,
                                  val topListGoodsCommonId: String,
                                  val topListGoodsName: String,
                                  val topListGoodsPrice: String,
                                  val topListGoodsImageUrl: String,
                                  val topListGoodsSaleCount: Int,
                                  val topListGoodsInActivityId: String,
                                  val topListGoodsSeatId: String,
                                  val topListGoodsCanAddShoppingCart: Boolean,
                                  val topListGoodsCanNotAddShoppingCartReason: String,
                                  var categoryId: String) : MultiItemEntity {
    override fun getItemType(): Int {
        return 1000021
    }
}
