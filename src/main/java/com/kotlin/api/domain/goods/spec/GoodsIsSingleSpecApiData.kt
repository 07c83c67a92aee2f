/*
 * Gson maps a response saying whether a goods item is single-spec, with its goods id and a count.
 */
package com.kotlin.api.domain.goods.spec

import androidx.annotation.Keep

import com.google.gson.annotations.SerializedName

@Keep
data class GoodsIsSingleSpecApiData(
        @SerializedName("is_single")
        val isSingleSpec: Boolean?,
        @SerializedName("goods_id")
        val goodsId: String?,
        @SerializedName("count")
        val addShoppingCartCount: Int
) {
}
