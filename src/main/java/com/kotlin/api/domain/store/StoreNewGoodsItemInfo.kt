package com.kotlin.api.domain.store

import androidx.annotation.Keep
import com.google.gson.annotations.SerializedName

/**
 * 文件描述：新品保存上新日期以及上新商品列表的集合
 */
@Keep
data class StoreNewGoodsItemInfo(
        @SerializedName("date")
        val newGoodsDate: String?,
        @SerializedName("goods_list")
        val newGoodsList: List<StoreGoodsApiData>?)
