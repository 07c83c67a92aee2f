/*
 * Holds one favorited goods entry as Gson reads it from JSON, each val taking the value under its
 * SerializedName key. The last two vars have no annotation, so Gson matches them by their own
 * field names, and they stay mutable so they can be set after parsing. Nullable fields are left
 * null when their key is absent.
 */
package com.kotlin.api.domain.collect

import androidx.annotation.Keep
import com.google.gson.annotations.SerializedName

/**
 * Keep stops shrinking from renaming fields, which matters most for the two unannotated fields
 * that Gson finds by name.
 */
@Keep
data class CollectGoods(
    @SerializedName("goods_id") val collectGoodsId: String?,
    @SerializedName("goods_commonid") val collectGoodsCommonId: String?,
    @SerializedName("goods_name") val collectGoodsName: String?,
    @SerializedName("goods_price") val collectGoodsPrice: String?,
    @SerializedName("goods_image_url") val collectGoodsImageUrl: String?,
    @SerializedName("goods_salenum") val collectGoodsSaleCount: Int,
    @SerializedName("status") val collectGoodsState: String?,
    @SerializedName("promotion_id") val collectGoodsInActivityId: String?,
    @SerializedName("page_id") val collectGoodsFromPageId: String?,
    @SerializedName("page_value") val collectGoodsFromPageValue: String?,
    @SerializedName("seat_id") val collectGoodsFromSeatId: String?,
    @SerializedName("scene_id") val sceneId: String?,
    @SerializedName("service_flow") val serviceFlow: String?,
    @SerializedName("recall_method") val recallMethod: String?,
    @SerializedName("rank_method") val rankMethod: String?,

    @SerializedName("fav_id") val collectId: String?,
    @SerializedName("mark") val collectGoodsMarkList: List<String>?,
    @SerializedName("cut_down_price") val collectCutDownPrice: String?,

    // detect whether the goods can add to shopping cart
    var canAddShoppingCart: Int,
    var canNotAddShoppingCartReason: String?
)
