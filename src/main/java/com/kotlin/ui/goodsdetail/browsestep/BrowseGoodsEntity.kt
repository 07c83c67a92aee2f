/*
 * Row model for one recently browsed goods item, built by the view model and shown by the adapter.
 */
package com.kotlin.ui.goodsdetail.browsestep

data class BrowseGoodsEntity(
    val goodsId: String,
    val goodsName: String,
    val goodsImageUrl: String,
    var goodsPrice: String,
    val seatId: String,
    val goodsCommonId: String
)
