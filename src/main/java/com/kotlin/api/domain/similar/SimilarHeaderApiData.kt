/*
 * Carries one product's fields as Gson maps them from snake_case JSON keys, except seatId, whose
 * key is camelCase. Every property is nullable, so any key missing from the response is left null.
 */
package com.kotlin.api.domain.similar

import com.google.gson.annotations.SerializedName

/**
 * Price, market price, stock, state, status and sale count all arrive as strings rather than
 * numbers, so callers must parse them before any arithmetic or comparison.
 */
data class SimilarHeaderApiData(
    @SerializedName("goods_id")
    val goodsId: String?,
    @SerializedName("goods_commonid")
    val goodsCommonId: String?,
    @SerializedName("store_id")
    val storeId: String?,
    @SerializedName("goods_price")
    val goodsPrice: String?,
    @SerializedName("goods_marketprice")
    val goodsMarketPrice: String?,
    @SerializedName("goods_name")
    val goodsName: String?,
    @SerializedName("goods_name_han")
    val goodsNameHan: String?,
    @SerializedName("goods_storage")
    val goodsStorage: String?,
    @SerializedName("goods_state")
    val goodsState: String?,
    @SerializedName("status")
    val status: String?,
    @SerializedName("goods_salenum")
    val goodsSaleNum: String?,
    @SerializedName("goods_image")
    val goodsImage: String?,
    @SerializedName("goods_salse_desc")
    val goodsSaleDesc: String?,
    @SerializedName("seatId")
    val seatId: String?,
    @SerializedName("mark")
    val mark: List<String>?,
)
