/*
 * Holds one limit-discount goods item in which every field may be null. It overrides toString so
 * the printed text uses labels that differ from the property names.
 */
package com.kotlin.template.entity

/**
 * toString prints originPrice under the label goodsPrice and goodsPrice under the label
 * limitPrice, so logged values do not match the property names.
 */
data class LimitDiscountGoods2(
    val goodsId: String?, //商品id
    val seatId: String?,
    val goodsCommonId: String?,
    val goodsImageUrl: String?, //商品图片
    val goodsName: String?,  //商品名称
    val originPrice: String?, //商品价格
    val goodsPrice: String?, //限时价
    val limitState: String?,
    val tagOpenStatus: Boolean?, //是否在当前页面显示活动标签
    val tagImageUrl: String?,    //活动标签
    val tagType: Int?,         //标签类型
) {
    // 字符串形式沿用 LimitDiscountGoods 这个名称
    override fun toString(): String =
        "LimitDiscountGoods(goodsId=$goodsId, seatId=$seatId, goodsCommonId=$goodsCommonId, " +
            "goodsImageUrl=$goodsImageUrl, goodsName=$goodsName, goodsPrice=$originPrice, " +
            "limitPrice=$goodsPrice, limitState=$limitState, tagOpenStatus=$tagOpenStatus, " +
            "tagImageUrl=$tagImageUrl, tagType=$tagType)"
}
