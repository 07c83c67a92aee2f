package com.kotlin.api.domain.myvoucher

import androidx.annotation.Keep
import com.google.gson.annotations.SerializedName

/**
 * 代金券关联商品信息
 */
@Keep
data class VoucherGoods(
    /**
     * 商品id
     */
    @SerializedName("goods_id")
    val goodsId: String?,
    /**
     * 商品价格
     */
    @SerializedName("goods_price")
    val goodsPrice: String?,
    /**
     * 商品图片
     */
    @SerializedName("goods_image")
    val goodsImageUrl: String?
)
