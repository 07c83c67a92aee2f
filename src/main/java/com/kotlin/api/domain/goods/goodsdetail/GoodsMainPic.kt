/*
 * Holds one main-gallery entry: the image and video URLs come from their JSON keys, while the
 * other fields have no SerializedName, so they are matched by their own names and, being var, can
 * change after parsing.
 */
package com.kotlin.api.domain.goods.goodsdetail

import androidx.annotation.Keep
import com.google.gson.annotations.SerializedName
import com.kotlin.api.domain.goods.spec.SpecComb

@Keep
data class GoodsMainPic(
    @SerializedName("image_url")
    val imageUrl: String?,

    @SerializedName("goods_video")
    val videoUrl: String?,

    var imageType: Int,

    var isSelected: Boolean,

    var specId: String,

    var specName: String,

    var canNotBuyReason: String?,

    var mostCheapSku: SpecComb?,
)
