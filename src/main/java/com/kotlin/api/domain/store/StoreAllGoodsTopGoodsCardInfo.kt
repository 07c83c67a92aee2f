/*
 * Holds one goods card that Gson fills from JSON by matching each @SerializedName key to a
 * constructor property. No value is computed here, so each field holds the payload's text as
 * given, or null when the key is absent.
 */
package com.kotlin.api.domain.store

import androidx.annotation.Keep
import com.google.gson.annotations.SerializedName
import com.kotlin.annotation.MapField

@Keep
data class StoreAllGoodsTopGoodsCardInfo(
    /**
     * 商品名
     */
    @SerializedName("goods_name")
    @MapField("goods_name")
    val goodsName: String?,
    /**
     * 商品id
     */
    @SerializedName("goods_id")
    @MapField("goods_id")
    val goodsId: String?,
    /**
     * 公用商品id
     */
    @SerializedName("goods_commonid")
    @MapField("goods_commonid")
    val goodsCommonId: String?,
    /**
     * 价格
     */
    @SerializedName("goods_promotion_price")
    @MapField("goods_price")
    private val goodsPrice: String?,
    /**
     * 商品邮费
     */
    @SerializedName("goods_freight")
    @MapField("goods_freight")
    private val goodsFreight: String?,
    /**
     * 商品分类id
     */
    @SerializedName("gc_id")
    @MapField("gc_id")
    private val gcId: String?,
    /**
     * 商品销量
     */
    @SerializedName("goods_salenum")
    @MapField("goods_salenum")
    private val goodsSaleNum: String?,
    /**
     * 信流id
     */
    @SerializedName("seat_id")
    val seatId: String?,
    /**
     * 商品图片
     */
    @SerializedName("goods_image")
    val goodsImages: List<String>?,
)
