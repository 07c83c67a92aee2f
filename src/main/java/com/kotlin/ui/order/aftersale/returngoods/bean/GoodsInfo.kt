/*
 * Gson model for one goods entry of an order. The serialized names map the snake_case JSON keys,
 * and every field is nullable, so callers must handle null values.
 */
package com.kotlin.ui.order.aftersale.returngoods.bean

import androidx.annotation.Keep
import com.google.gson.annotations.SerializedName

@Keep
data class GoodsInfo(
    @SerializedName("goods_image")
    val goodsImage: String?,

    @SerializedName("goods_name")
    val goodsName: String?,

    @SerializedName("goods_spec")
    val goodsSpec: String?
)
