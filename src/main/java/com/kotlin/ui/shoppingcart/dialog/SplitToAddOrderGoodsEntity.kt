package com.kotlin.ui.shoppingcart.dialog

import android.os.Parcelable

import androidx.annotation.Keep

import com.kotlin.annotation.MapField

import kotlinx.android.parcel.Parcelize

/**
 * 购物车拆分下单商品实体类
 */
@Keep
@Parcelize
data class SplitToAddOrderGoodsEntity(
    @MapField("goods_id")
    val goodsId: String,
    val goodsImageUrl: String,
    @MapField("goods_promotion_price")
    val goodsPrice: String,
    @MapField("goods_freight")
    val goodsFreight: String,
    @MapField("goods_name")
    val goodsName: String,
    @MapField("goods_commonid")
    val goodsCommonId: String,
) : Parcelable
