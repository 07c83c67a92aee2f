/*
 * Carries the image, name and spec text of one refunded item, read by Gson.
 */
package com.kotlin.api.domain.order

import androidx.annotation.Keep
import com.google.gson.annotations.SerializedName

/**
 * Nullable fields let any of the three keys be absent.
 */
@Keep
data class RefundGood(
    @SerializedName("goods_image")
    val goodsImage: String?,
    @SerializedName("goods_name")
    val goodsName: String?,
    @SerializedName("goods_spec")
    val goodsSpec: String?
)
