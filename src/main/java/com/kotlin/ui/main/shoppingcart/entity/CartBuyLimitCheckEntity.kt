/*
 * Holds one purchase-limit result, a reminder title and the goods it covers, under one fixed
 * multi-item view type.
 */
package com.kotlin.ui.main.shoppingcart.entity

import com.chad.library.adapter.base.entity.MultiItemEntity
import com.kotlin.api.domain.cart2.CartBuyLimitGoods

data class CartBuyLimitCheckEntity(
    val remindTitle: String,
    val goodsList: List<CartBuyLimitGoods>?
) : MultiItemEntity {
    override fun getItemType(): Int {
        return 1000100
    }
}
