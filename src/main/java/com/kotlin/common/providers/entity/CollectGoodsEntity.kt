/*
 * Holds one favourited goods record for a multi-type list. It combines fixed product and
 * source-page fields with two mutable flags: one marks the row for deletion and the other marks it
 * for purchase selection.
 */
package com.kotlin.common.providers.entity

import com.chad.library.adapter.base.entity.MultiItemEntity

/**
 *desc   : 商品收藏数据类
 */
class CollectGoodsEntity(
    val collectGoodsId: String,//商品编号
    val collectGoodsCommonId: String,
    val collectGoodsName: String,//商品名称
    val collectGoodsPrice: String,//商品价格
    val collectGoodsImageUrl: String,//商品图片uri
    val quantity: Int, //数量
    val collectGoodsState: String,//商品状态：0下架，1正常，10违规（禁售）
    val collectGoodsInActivityId: String,//活动编号
    val collectGoodsFromPageId: String,//收藏来自页面编号
    val collectGoodsFromPageValue: String,//来自页面内坑位中的值
    val collectGoodsFromSeatId: String,//来自坑位编号
    val collectId: String,//收藏记录编号
    var isChecked: Boolean,//删除时用来标识该商品是否被选中
    var isSelected: Boolean,//选择商品时用来标识该商品是否被选中购买
    val collectGoodsMarkList: List<String>//商品角标内容
) : MultiItemEntity {
    /**
     * Fixed type code that the multi-item adapter uses to match this row to its layout.
     */
    override fun getItemType(): Int = 1000016
}
