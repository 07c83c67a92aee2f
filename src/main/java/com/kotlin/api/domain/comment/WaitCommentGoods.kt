/*
 * Describes one purchased item that is waiting for a comment, mapping snake_case JSON keys to
 * Kotlin property names.
 */
package com.kotlin.api.domain.comment

import androidx.annotation.Keep
import com.google.gson.annotations.SerializedName

/**
 * rec_id maps to subOrderId and order_id to mainOrderId. Only commentCanGetCoinCount, read from
 * send_points, is nullable. The price stays a String while goods_num is an Int.
 */
@Keep
data class WaitCommentGoods(
    @SerializedName("rec_id") val subOrderId: String,
    @SerializedName("order_id") val mainOrderId: String,
    @SerializedName("goods_id") val goodsId: String,
    @SerializedName("goods_name") val goodsName: String,
    @SerializedName("goods_num") val goodsNumber: Int,
    @SerializedName("goods_image") val goodsImageUrl: String,
    @SerializedName("goods_spec") val goodsSpecInfo: String,
    @SerializedName("goods_price") val goodsPrice: String,
    @SerializedName("store_id") val storeId: String,
    @SerializedName("store_name") val storeName: String,
    @SerializedName("send_points") val commentCanGetCoinCount: Int?,
)
