/*
 * Holds one full-reduction or free-gift rule read from JSON by Gson; it is Parcelable so it can be
 * passed between Android screens in a bundle or intent.
 */
package com.kotlin.api.domain.goods.goodsdetail

import android.os.Parcelable

import androidx.annotation.Keep

import com.google.gson.annotations.SerializedName

import kotlinx.android.parcel.Parcelize

@Keep
@Parcelize
data class FullReductionAndFreeGiftRule(
        /**  满减类型 */
        @SerializedName("type")
        val fullActivityType:String?,
        /**  限制价格 */
        @SerializedName("price")
        val limitPrice:String?,
        /**  赠品图片 */
        @SerializedName("goods_image_url")
        val freeGoodsImageUrl:String?,
        /**  赠品名称 */
        @SerializedName("goods_name")
        val freeGoodsName:String?,
        /**  折扣 */
        @SerializedName("discount")
        val cutDownPrice:String?
) : Parcelable
