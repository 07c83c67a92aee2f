package com.kotlin.api.domain.store

import androidx.annotation.Keep
import com.google.gson.annotations.SerializedName

/**
 * 文件描述：特价商品数据
 */
@Keep
data class StoreSpecialPriceGoodsApiData(
        @SerializedName("goods_image")
        val imageUrl: String?,
        @SerializedName("goods_saved_price")
        val savedMoney: String?,
        @SerializedName("goods_promotion_price")
        val goodsPrice: String?,
        @SerializedName("seat_id")
        val seatId: String?,
        @SerializedName("goods_id")
        val goodsId: String?,
        @SerializedName("goods_commonid")
        val goodsCommonId: String?,
        @SerializedName("goods_promotion_name")
        val goodsName: String?,
        @SerializedName("box_code")
        val moreSeatId: String?)
