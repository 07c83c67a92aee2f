/*
 * Goods entry that Gson builds from the named JSON keys; each field is nullable.
 */
package com.kotlin.api.domain.template

import androidx.annotation.Keep
import com.google.gson.annotations.SerializedName

@Keep

/**多图商品*/
data class MultiGoods(
    /**商品id*/
    @SerializedName("goods_commonid")
    val goodsCommonId: String?,

    /**商品sku*/
    @SerializedName("goods_id")
    val goodsId: String?,

    /**商品图片*/
    @SerializedName("goods_image")
    val goodsImageUrl: String?
)
