/*
 * Gson model for one labelled line of a price breakdown, with a strike-through flag, display
 * colour and tip text, all nullable.
 */
package com.kotlin.api.domain.order

import androidx.annotation.Keep
import com.google.gson.annotations.SerializedName

@Keep
data class OrderPriceDetail(
    //文字名
    @SerializedName("name") val name: String?,
    //金额
    @SerializedName("price") val price: String?,
    //是否是划掉
    @SerializedName("is_cut") val isCut: Boolean?,
    //颜色
    @SerializedName("color") val color: String?,
    //提示
    @SerializedName("tips") val tips: String?
)
