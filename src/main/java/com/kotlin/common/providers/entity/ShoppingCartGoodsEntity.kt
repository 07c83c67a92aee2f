/*
 * Holds one shopping cart goods row as immutable values plus two mutable flags for edit mode and
 * checked state, and reports a fixed item type so a multi-item list adapter can choose its layout.
 */
package com.kotlin.common.providers.entity

import android.text.Spanned
import androidx.annotation.Keep
import com.chad.library.adapter.base.entity.MultiItemEntity

/**
 * Stops code shrinking from removing or renaming the class and its members.
 */
@Keep
data class ShoppingCartGoodsEntity(
        val cartId: String,//购物车id
        val cartGoodsId: String,//商品id
        val cartGoodsCommonId: String,//商品公共id
        val cartGoodsName: String,//商品名字
        val cartGoodsSeatId: String,
        val cartGoodsPrice: String,//商品单价
        val cartGoodsPriceSpanned: Spanned,//商品单价
        val cartGoodsImageUrl: String,//商品图片url
        val cartGoodsNum: Int, //该商品选购数量
        val cartGoodsStorage: Int,//商品库存
        val cartGoodsLowerLimit: Int,//商品起售数
        val cartGoodsUpperLimit: Int,//商品限购数量
        val cartGoodsSaleCount: Int,//已卖出去的数量
        val cartGoodsState: Int,//商品状态
        val cartGoodsSoldState: Int,//商品售卖状态
        val cartGoodsSelect: Int,//商品是否选中
        val cartGoodsInActivityId: String,
        val cartGoodsFromPageId: String,
        val cartGoodsFromPageValue: String,
        val cartGoodsFromSeatId: String,
        val cartCutDownPrice: String,
        val goodsSpec: CartGoodsSpec,
        val cartIntroGoods: List<CartIntroGoods>?,
        var isInEdit: Boolean,//商品是否处于编辑状态
        var checked: Boolean//商品是否被选中
) : MultiItemEntity {
    /**
     * Every instance returns the same constant whatever its fields hold, so all cart goods rows
     * share one view type.
     */
    override fun getItemType(): Int {
        return 1000095
    }
}
