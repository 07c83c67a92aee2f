/*
 * Holds one goods entry that Gson decodes from the recommend payload's "recommend_main_push" list,
 * with each snake_case key mapped to a nullable field.
 */
package com.kotlin.api.domain.sydevo

import androidx.annotation.Keep
import com.google.gson.annotations.SerializedName

/**
 * Price stays a raw String, "seat_id" maps to goodsSeatId, and goodsImages is a list beside the
 * single goodsImage.
 */
@Keep
data class SydeVoMainPush(
    @SerializedName("goods_id")
    val goodsId: String?,
    @SerializedName("goods_commonid")
    val goodsCommonId: String?,
    @SerializedName("goods_name")
    val goodsName: String?,
    @SerializedName("goods_name_han")
    val goodsNameHan: String?,
    @SerializedName("goods_image")
    val goodsImage: String?,
    @SerializedName("goods_price")
    val goodsPrice: String?,
    @SerializedName("seat_id")
    val goodsSeatId: String?,
    @SerializedName("data_version")
    val dataVersion: String?,
    @SerializedName("goods_images")
    val goodsImages: List<String>?
)
