package com.kotlin.api.domain.store

import androidx.annotation.Keep
import com.google.gson.annotations.SerializedName

/**
 * 文件描述：首页Tab网络接口返回的数据
 */
@Keep
data class StoreHomeTabApiData(
        @SerializedName("store_info")
        val storeInfo: StoreInfo?,
        @SerializedName("goods_class")
        val goodsClass: List<StoreGoodsClass>?,
        @SerializedName("location")
        val location: Boolean?)
