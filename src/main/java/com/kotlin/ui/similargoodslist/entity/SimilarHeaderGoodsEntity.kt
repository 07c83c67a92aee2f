/*
 * Holds one goods record for the similar-goods list header as an immutable data class; every field
 * is a string except mark, which is a list of strings.
 */
package com.kotlin.ui.similargoodslist.entity

data class SimilarHeaderGoodsEntity(
    val goodsId:String,
    val goodsCommonId:String,
    val storeId:String,
    val goodsPrice:String,
    val goodsMarketPrice:String,
    val goodsName:String,
    val goodsNameHan:String,
    val goodsStorage:String,
    val goodsState:String,
    val status:String,
    val goodsSaleNum:String,
    val goodsImage:String,
    val goodsSaleDesc:String,
    val seatId:String,
    val mark:List<String>
)
