/*
 * Gson model of one goods record; SerializedName ties each Kotlin property to its snake_case JSON
 * key.
 */
package com.kotlin.common.providers.entity

import androidx.annotation.Keep
import com.google.gson.annotations.SerializedName

/**
 * All fields are nullable, since Gson leaves any key absent from the JSON as null.
 */
@Keep
data class WelfareGoods(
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
        @SerializedName("seat_id")
        val seatId: String?
)
