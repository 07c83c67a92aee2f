package com.kotlin.ui.main.shoppingcart.entity

/**
 * desc   : 购物车优惠券
 */
data class CartVoucherEntity(
    val voucherTId: String,
    val voucherTTitle:String,
    val voucherTPrice: String,
    val voucherTLimit: String,
    val voucherTType: String
)
