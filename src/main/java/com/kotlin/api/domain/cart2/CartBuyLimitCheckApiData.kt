/*
 * Parsed buy-limit check reply: remind title plus CartBuyLimitGoods list, either null when absent.
 */
package com.kotlin.api.domain.cart2

import com.google.gson.annotations.SerializedName

data class CartBuyLimitCheckApiData(
    @SerializedName("remind_title") val remindTitle: String?,
    @SerializedName("goods_list") val goodsList: List<CartBuyLimitGoods>?,
)
