/*
 * Holds one goods entry read by Gson from the snake_case keys below, with every value (prices and
 * stock included) as a nullable string, and reports a fixed view type for a multi-type list
 * adapter.
 */
package com.kotlin.common.providers.entity

import androidx.annotation.Keep
import com.chad.library.adapter.base.entity.MultiItemEntity
import com.google.gson.annotations.SerializedName

@Keep
data class DiscoverGcGoodsListEntity(
    @SerializedName("goods_id")
    val goodsId: String?,
    @SerializedName("goods_commonid")
    val goodsCommonId: String?,
    @SerializedName("goods_name")
    val goodsName: String?,
    @SerializedName("goods_name_han")
    val goodsNameHan: String?,
    @SerializedName("goods_marketprice")
    val goodsMarkingPrice: String?,
    @SerializedName("goods_image")
    val goodsImageUrl: String?,
    @SerializedName("goods_promotion_price")
    val goodsPromotionPrice: String?,
    @SerializedName("goods_price")
    val goodsPrice: String?,
    @SerializedName("goods_state")
    val goodsState: String?,
    @SerializedName("goods_storage")
    val goodsStorage: String?,
    @SerializedName("rush_number")
    val rushNumber: String?,
    @SerializedName("seat_id")
    val seatId: String?,
) : MultiItemEntity {
    /**
     * 1000040 is the key the adapter matches to pick this row's layout, and it differs from
     * 1000005 and 1000012 used by the other entities here.
     */
    override fun getItemType(): Int {
        return 1000040
    }
}
