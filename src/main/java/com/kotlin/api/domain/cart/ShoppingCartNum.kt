package com.kotlin.api.domain.cart

import androidx.annotation.Keep

import com.google.gson.annotations.SerializedName

/**
 * 购物车中的商品数量
 */
@Keep
data class ShoppingCartNum(
        @SerializedName("cart_number")
        var cartNum:Int
)
