package com.kotlin.ui.main.shoppingcart.entity

/**
 * desc   : 购物车修改
 */
data class CartEditQuantityEntity(
        //商品总数量
        val quantity: Int,
        //商品单价
        val goodsPrice: String,
        //商品总价
        val totalPrice: String
)
