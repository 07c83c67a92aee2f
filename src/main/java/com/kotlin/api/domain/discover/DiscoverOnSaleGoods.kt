package com.kotlin.api.domain.discover

import androidx.annotation.Keep
import com.google.gson.annotations.SerializedName

/**
 * 精选数据
 */
@Keep
class DiscoverOnSaleGoods(
    @SerializedName("goods_id")
    val goodsId: String?,
    @SerializedName("goods_commonid")
    val goodsCommonid: String?,
    //折扣
    @SerializedName("discount")
    val discount: String?,
    @SerializedName("seat_id")
    val seatId: String?,
    //商品原价
    @SerializedName("goods_price")
    val goodsPrice: String?,
    //商品现价
    @SerializedName("goods_promotion_price")
    val goodsPromotionPrice: String?,
    //商品图片
    @SerializedName("goods_image")
    val goodsImage: String?,
    //商品名称
    @SerializedName("goods_name")
    val goodsName: String?,
    var isSubscript: Boolean?,
) {

}
