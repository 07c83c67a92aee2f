/*
 * Holds one gift item read from JSON by Gson; it is Parcelable so it can be passed between Android
 * screens. Its text fields may be null, while the send state and count are plain Ints.
 */
package com.kotlin.api.domain.goods.goodsdetail

import android.os.Parcelable

import androidx.annotation.Keep

import com.google.gson.annotations.SerializedName

import kotlinx.android.parcel.Parcelize

/**
 * send_state and send_num are non-null Ints, so if the JSON has no value for them they stay 0
 * rather than null; goods_state is read as a String.
 */
@Keep
@Parcelize
data class GiftGoodsInfo(
        /**  商品ID */
        @SerializedName("goods_id")
        val giftGoodsId:String?,
        /**  商品名称 */
        @SerializedName("goods_name")
        val giftGoodsName:String?,
        /**  商品规格 */
        @SerializedName("goods_spec")
        val giftGoodsSpec:String?,
        /**  商品图片 */
        @SerializedName("goods_image")
        val giftGoodsImageUrl:String?,
        /**  是否售罄 */
        @SerializedName("goods_state")
        val giftGoodsSaleState:String?,
        /**  赠品赠送状态 */
        @SerializedName("send_state")
        val giftGoodsSendState:Int,
        /**  赠品数量 */
        @SerializedName("send_num")
        val giftGoodsSendNum:Int
) : Parcelable
