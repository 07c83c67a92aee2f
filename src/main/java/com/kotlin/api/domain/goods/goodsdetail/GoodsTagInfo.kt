/*
 * Gson model for one goods detail tag: an optional image URL and an integer position.
 */
package com.kotlin.api.domain.goods.goodsdetail

import androidx.annotation.Keep
import com.google.gson.annotations.SerializedName

@Keep
data class GoodsTagInfo(
        @SerializedName("tag_image_url")
        var tagImageUrl: String?,
        @SerializedName("tag_position")
        var tagPosition: Int
)
