/*
 * Groups cart goods under one header row in a multi-type list. Its selected and expanded flags can
 * be changed in place, and it also carries the group's vouchers and activity info.
 */
package com.kotlin.common.providers.entity

import com.chad.library.adapter.base.entity.MultiItemEntity
import com.kotlin.ui.main.shoppingcart.entity.CartVoucherEntity
import com.kotlin.ui.main.shoppingcart.entity.CartCardActivityEntity

class ShoppingCartGroupEntity(
    var isSelected: Boolean,//是否被选中
    var isExpanded: Boolean,//是否被拓展开了
    val goodsCount: Int,//商品种类数量
    val isEnabled: Boolean,//是否可操作有效商品；true - 有； false - 无
    val voucherList: List<CartVoucherEntity>, // 优惠券列表
    val activityInfo: CartCardActivityEntity, // 活动信息
    val cartGoodsList: ArrayList<ShoppingCartGoodsEntity>//商品list
) : MultiItemEntity {

    /**
     * Fixed type code for the group header row.
     */
    override fun getItemType(): Int = 1000094
}
