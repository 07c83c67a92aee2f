/*
 * Gson model that pairs a raw date string with the goods listed under that date.
 */
package com.kotlin.api.domain.newgoodszone

import androidx.annotation.Keep
import com.google.gson.annotations.SerializedName
import com.kotlin.api.domain.goods.GoodsApiData

/**
 * Both fields are nullable, so a missing JSON key leaves them null.
 */
@Keep
data class DateAndGoodsApiData(
    /**
     * 日期字符串
     */
    @SerializedName("date")
    val dateString: String?,
    /**
     * 指定日期上新的商品列表
     */
    @SerializedName("goods_list")
    val goodsList: MutableList<GoodsApiData>?
)
