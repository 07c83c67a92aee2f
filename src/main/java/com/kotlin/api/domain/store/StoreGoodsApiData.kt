/*
 * Gson model of one store goods item. The last two fields carry no @SerializedName, so Gson
 * matches them by their Kotlin names.
 */
package com.kotlin.api.domain.store

import androidx.annotation.Keep
import com.google.gson.annotations.SerializedName

/**
 * goodsSaleCount and canAddShoppingCart are non-null Int, so a missing key leaves zero, not null;
 * goodsPrice reads goods_promotion_price.
 */
@Keep
data class StoreGoodsApiData(
        @SerializedName("goods_id") val goodsId: String?,
        @SerializedName("goods_commonid") val goodsCommonId: String?,
        @SerializedName("goods_name") val goodsName: String?,
        @SerializedName("goods_promotion_price") val goodsPrice: String?,
        @SerializedName("goods_marketprice") val goodsMarkingPrice: String?,
        @SerializedName("goods_image") val goodsImageUrl: String?,
        //售卖的数目
        @SerializedName("goods_salenum") val goodsSaleCount: Int,
        //活动的id
        @SerializedName("promotion_id") val goodsInActivityId: String?,
        //活动的名称
        @SerializedName("promotion_name") val goodsInActivityName: String?,
        @SerializedName("voucher_now") val goodsVoucherFlag: String?,
        //商家的id
        @SerializedName("seat_id") val goodsSeatId: String?,
        //--------------------------以下是独加字段
        //是否可以加入购物车
        val canAddShoppingCart: Int,
        //不能加入购物车的理由
        val canNotAddShoppingCartReason: String?
)
