/*
 * Holds one goods entry parsed by Gson from JSON, each field bound to its snake_case key; prices,
 * sales and stock stay unparsed nullable strings, and an absent key gives null.
 */
package com.kotlin.api.domain.template

import androidx.annotation.Keep
import com.google.gson.annotations.SerializedName

@Keep
data class VoucherGoods(
    @SerializedName("goods_commonid")
    val goodsCommonId: String?,
    @SerializedName("goods_id")
    val goodsId: String?,
    @SerializedName("goods_name")
    val goodsName: String?,
    @SerializedName("goods_name_han")
    val goodsNameHan: String?,
    @SerializedName("sale_number")
    val saleNumber: String?,
    @SerializedName("goods_image")
    val goodsImageUrl: String?,
    @SerializedName("goods_storage")
    val goodsStorage: String?,
    @SerializedName("goods_promotion_price")
    val goodsPromotionPrice: String?,
    @SerializedName("goods_price")
    val goodsPrice: String?
)
