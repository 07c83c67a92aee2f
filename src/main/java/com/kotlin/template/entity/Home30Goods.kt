/*
 * Holds one goods entry's prices, image, jump target, start flag, percentage and corner-mark
 * settings; goodsId, isStart, seatId and modelTitle remain writable after construction.
 */
package com.kotlin.template.entity

import com.kotlin.utils.JumpConfig

data class Home30Goods(
    var goodsId: String,
    val goodsCommonId:String,
    val groupBuyPrice: String,
    val goodsPrice: String,
    val goodsImage: String,
    val jumpConfig: JumpConfig,
    var isStart: Int,//是否已经开始，1是，0未开始
    val rate: Int,  // 百分比
    val markType: Int,
    val markIfOpen:Int,//角标是否设置了  1 是 2不是一道数值0，是图片
    val markCover: String,
    var seatId: String,
    var modelTitle: String,
    val saleDiscount: String//折扣
)
