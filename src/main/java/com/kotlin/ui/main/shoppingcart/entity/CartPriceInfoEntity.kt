package com.kotlin.ui.main.shoppingcart.entity

/**
 * desc   : 购物车价格信息
 */
data class CartPriceInfoEntity(
    val totalAmount: String,
    val totalDiscountAmount: String,
    //商品总数
    val totalGoodsNum: Int
)
