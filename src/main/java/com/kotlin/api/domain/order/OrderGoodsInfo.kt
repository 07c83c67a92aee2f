/*
 * Carries one order goods line that Gson fills from JSON, binding each property to its wire key
 * via @SerializedName.
 */
package com.kotlin.api.domain.order

import androidx.annotation.Keep

import com.google.gson.annotations.SerializedName

/**
 * goodsPrice reads the key real_unit_price, prices and limits stay strings, and a missing
 * goods_num leaves the count at 0.
 */
@Keep
data class OrderGoodsInfo (
    @SerializedName("goods_id")
    val goodsId:String?,
    @SerializedName("goods_commonid")
    val goodsCommonId:String?,
    @SerializedName("goods_name")
    val goodsName:String?,
    @SerializedName("real_unit_price")
    val goodsPrice:String?,
    @SerializedName("goods_num")
    val goodsNum:Int,
    @SerializedName("goods_image")
    val goodsImage:String?,
    @SerializedName("goods_spec")
    val goodsSpec:String?,
    @SerializedName("upper_limit")
    val goodsUpperLimit:String?,
    @SerializedName("lower_limit")
    val goodsLowerLimit:String?,
    @SerializedName("is_self_mention")
    val isSelfMention:Boolean?,
    @SerializedName("self_seat_id")
    val selfSeatId:String?
)
