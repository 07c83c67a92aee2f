/*
 * Immutable row data for one goods item that cannot ship on the order creation page, with its
 * quantity and purchase limits.
 */
package com.kotlin.ui.order.makeorder.entity

import androidx.annotation.Keep

import com.chad.library.adapter.base.entity.MultiItemEntity

/**
 * 创建订单页无法发货商品实体
 */
@Keep
data class MakeOrderGoodsUnableSendEntity(
    val goodsId: String,//商品id
    val goodsName: String,//商品名称
    val goodsImageUrl: String,//商品图片地址
    val goodsSpecInfo: String,//商品规格信息
    val goodsPrice: String,//商品价格
    val goodsNum: Int,//商品购买数量
    val lowerLimit: Int,//商品起购数量
    val upperLimit: Int,//商品限购数量
) : MultiItemEntity {
    /**
     * Every instance returns the same fixed type, so the list adapter binds all these rows with
     * one layout.
     */
    override fun getItemType(): Int {
        return 1000064
    }
}
