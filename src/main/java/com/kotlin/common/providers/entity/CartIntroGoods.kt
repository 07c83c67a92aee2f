/*
 * Holds one suggested goods item for the cart, with its price kept as text.
 */
package com.kotlin.common.providers.entity

import androidx.annotation.Keep

@Keep
data class CartIntroGoods(
    val introGoodsId: String,
    val introGoodsCommonId: String,
    val introGoodsName: String,
    val introGoodsPromotionPrice: String,
    val introGoodsImage: String
)
