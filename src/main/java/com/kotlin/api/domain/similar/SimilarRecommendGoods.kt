package com.kotlin.api.domain.similar

import com.google.gson.annotations.SerializedName

/**
 * @description: 相似推荐商品
 */
data class SimilarRecommendGoods(
    @SerializedName("goods_id")
    val goodsId: String?,
    @SerializedName("goods_commonid")
    val goodsCommonId: String?,
    @SerializedName("goods_name")
    val goodsName: String?,
    @SerializedName("goods_name_han")
    val goodsNameHan: String?,
    @SerializedName("goods_image")
    val goodsImage: String?,
    @SerializedName("goods_price")
    val goodsPrice: String?,
    @SerializedName("data_version")
    val dataVersion: String?,
    @SerializedName("goods_promotion_price")
    val goodsPromotionPrice: String?,
    @SerializedName("goods_marketprice")
    val goodsMarketPrice: String?,
    @SerializedName("goods_promotion_name")
    val promotionName: String?,
    @SerializedName("voucher_now")
    val voucherNow: String?,
    @SerializedName("canAddShoppingCart")
    val canAddShoppingCart: Int?,
    @SerializedName("canNotAddShoppingCartReason")
    val canNotAddShoppingCartReason: String?,
    @SerializedName("goods_state")
    val goodsState: String?,
    @SerializedName("mark_cover")
    val markCover: String?,
    @SerializedName("mark_id")
    val markId: String?,
    @SerializedName("mark_if_open")
    val markIfOpen: String?,
    @SerializedName("mark_store_id")
    val markStoreId: String?,
    @SerializedName("mark_type")
    val markType: String?,
    @SerializedName("seat_id")
    val seatId: String?,
    @SerializedName("scene_id")
    val sceneId: String?,
    @SerializedName("service_flow")
    val serviceFlow: String?,
    @SerializedName("recall_method")
    val recallMethod: String?,
    @SerializedName("rank_method")
    val rankMethod: String?,
    @SerializedName("ab_id")
    val abId: String?,
    @SerializedName("ab_version")
    val abVersion: String?,
    @SerializedName("ab_white_list")
    val abWhiteList: String?,
    @SerializedName("ab_value")
    val abValue: String?
)
