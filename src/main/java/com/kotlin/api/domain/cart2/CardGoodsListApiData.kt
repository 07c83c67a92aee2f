/*
 * Gson target for a cart card response, grouping voucher list, activity info and goods list;
 * absent JSON keys leave the matching nullable properties null.
 */
package com.kotlin.api.domain.cart2

import com.google.gson.annotations.SerializedName

data class CardGoodsListApiData(
    @SerializedName("voucher_list") val voucherListValue: List<CartCardVoucherData>?,
    @SerializedName("activity_info") val activityInfo: CartCardActivityInfo?,
    @SerializedName("goods_activity") val goodsActivity: Int?,
    @SerializedName("invalid_goods") val invalidGoods: String?,
    @SerializedName("goods_list") val goodsList: List<CartCardGoodsData>?,
)
