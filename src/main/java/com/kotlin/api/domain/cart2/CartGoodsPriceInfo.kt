package com.kotlin.api.domain.cart2

import com.google.gson.annotations.SerializedName

/**
 * Amounts are strings that need parsing, and totalGoodsNum is null when absent.
 */
data class CartGoodsPriceInfo(
    @SerializedName("total_amount") val totalAmount: String?,
    @SerializedName("total_discount_amount") val totalDiscountAmount: String?,
    @SerializedName("total_goods_num") val totalGoodsNum: Int?
)
