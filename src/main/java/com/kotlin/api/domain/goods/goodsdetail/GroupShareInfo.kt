/*
 * Holds group share data: an optional URL and title, plus the nested object read from the goods
 * key.
 */
package com.kotlin.api.domain.goods.goodsdetail

import androidx.annotation.Keep
import com.google.gson.annotations.SerializedName

@Keep
data class GroupShareInfo(
        @SerializedName("share_url")
        val shareUrl: String?,
        @SerializedName("share_title")
        val shareTitle: String?,
        @SerializedName("goods")
        val shareGoods: ShareGoods
)
