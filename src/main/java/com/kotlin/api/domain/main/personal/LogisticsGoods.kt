/*
 * Holds one item of a delivery's goods list, filled by Gson from the goods_id, goods_image and
 * goods_name keys.
 */
package com.kotlin.api.domain.main.personal

import androidx.annotation.Keep
import com.google.gson.annotations.SerializedName

/**
 * Every field is nullable, so a key missing from the JSON leaves that property null.
 */
@Keep
data class LogisticsGoods(
    @SerializedName("goods_id")
    val goodsId: String?,
    @SerializedName("goods_image")
    val goodsImage: String?,
    @SerializedName("goods_name")
    val goodsName: String?
) {
}
