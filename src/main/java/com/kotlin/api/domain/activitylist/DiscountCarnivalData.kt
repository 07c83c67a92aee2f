/*
 * Holds a discount carnival payload parsed by Gson, with a background image, goods list and title,
 * each possibly null.
 */
package com.kotlin.api.domain.activitylist

import androidx.annotation.Keep
import com.google.gson.annotations.SerializedName

@Keep
/**
 *  描述： 优待狂欢数据
 */
data class DiscountCarnivalData(
    @SerializedName("background_image") val backGroundImage: String?,
    @SerializedName("item") val goodsList: List<Goods>?,
    val title: String?,
)
