package com.kotlin.api.domain.cart2

import com.google.gson.annotations.SerializedName

/**
 * 购物车的商品列表及价格信息
 */
data class ShoppingCartListApiData (
        @SerializedName("list")
        val cartGoodsList: List<CardGoodsListApiData>?,
        @SerializedName("price_info")
        val priceInfo: CartGoodsPriceInfo?
        )
