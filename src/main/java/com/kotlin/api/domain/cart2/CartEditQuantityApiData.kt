/*
 * Gson result returned after a cart quantity edit.
 */
package com.kotlin.api.domain.cart2

import com.google.gson.annotations.SerializedName

/**
 * Quantity is Int, but both prices stay strings.
 */
data class CartEditQuantityApiData(
    @SerializedName("quantity") val quantity: Int?,
    @SerializedName("goods_price") val goodsPrice: String?,
    @SerializedName("total_price") val totalPrice: String?
)
