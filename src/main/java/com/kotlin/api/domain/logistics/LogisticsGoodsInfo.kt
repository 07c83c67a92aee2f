package com.kotlin.api.domain.logistics

import androidx.annotation.Keep

import com.google.gson.annotations.SerializedName

/**
 * Describe:追踪情报，物流商品信息
 */
@Keep
data class LogisticsGoodsInfo(@SerializedName("goods_image") val goodsImage: String,
                              @SerializedName("goods_num") val goodsNum: Int)
