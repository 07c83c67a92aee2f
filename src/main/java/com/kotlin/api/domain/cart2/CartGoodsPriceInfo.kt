package com.kotlin.api.domain.cart2

import com.google.gson.annotations.SerializedName

/**
 * Amounts are strings that need parsing, and totalGoodsNumValue is null when absent.
 */
data class CartGoodsPriceInfo(
    @SerializedName("total_amount") val totalAmountValue: String?,
    @SerializedName("total_discount_amount") val totalDiscountAmountValue: String?,
    @SerializedName("total_goods_num") val totalGoodsNumValue: Int?
)
