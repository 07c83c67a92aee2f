/*
 * Describes one gift item attached to an order, mapped by Gson from JSON keys such as goods_name
 * and send_num.
 */
package com.kotlin.api.domain.order

import androidx.annotation.Keep
import com.google.gson.annotations.SerializedName

/**
 * The quantity is a non-null Int, so a response without send_num leaves it at 0 rather than null;
 * the other fields may be null.
 */
@Keep
data class GiftGoodsApiData(
    /**
     * 商品图片
     */
    @SerializedName("goods_image")
    val giftGoodsImageUrl: String?,
    /**
     * 商品名称
     */
    @SerializedName("goods_name")
    val giftGoodsName: String?,
    /**
     * 商品规格
     */
    @SerializedName("goods_spec")
    val giftGoodsSpecInfo: String?,
    /**
     * 商品数量
     */
    @SerializedName("send_num")
    val giftGoodsNum: Int,
    @SerializedName("is_self_mention")
    val isSelfMention:Boolean?
)
