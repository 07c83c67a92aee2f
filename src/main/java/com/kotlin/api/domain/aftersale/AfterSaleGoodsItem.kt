package com.kotlin.api.domain.aftersale

import androidx.annotation.Keep
import com.google.gson.annotations.SerializedName

/**
 * 售后商品信息
 */
@Keep
data class AfterSaleGoodsItem(
    /**商品图片*/
    @SerializedName("goods_image")
    val goodsImage: String?,
    /**商品名称*/
    @SerializedName("goods_name")
    val goodsName: String?,
    /**商品规格名称*/
    @SerializedName("goods_spec")
    val goodsSpecInfo: String?,
    /**商品价格*/
    @SerializedName("goods_price")
    val goodsPrice: String?,
    /**商品数量*/
    @SerializedName("goods_num")
    val goodsNum: Int
)
