package com.kotlin.common.providers.entity

/**
 *desc   :商品
 */
class GoodsEntity(
    val goodsId: String,//商品编号
    val goodsCommonId: String,//所属商品svu编号
    val goodsName: String,//商品名称
    val goodsNameHan: String,//汉文名
    val goodsPrice: String, //商品价格
    val goodsSeatId: String,//被推荐商品坑位
    val goodsImage: String, //商品主图
    val quantity: Int //购买数量
)
