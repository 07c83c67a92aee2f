package com.kotlin.api.domain.cart2

import com.google.gson.annotations.SerializedName

/**
 * 购物车中商品的简要信息
 */
data class CartIntroGoods(
        @SerializedName("goods_id")
        val goodsId:String?,
        @SerializedName("goods_commonid")
        val goodsCommonId:String?,
        @SerializedName("goods_name")
        val goodsName:String?,

        @SerializedName("goods_price")
        val cartGoodsPrice:String?,
        @SerializedName("goods_promotion_price")
        val goodsPromotionPrice: String?,

        @SerializedName("goods_image")
        val goodsImage:String?,

)
