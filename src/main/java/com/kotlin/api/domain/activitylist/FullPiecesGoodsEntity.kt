/*
 * Holds one Gson-parsed page of goods read from the key item, with hasMore flagging whether
 * another page follows.
 */
package com.kotlin.api.domain.activitylist

import androidx.annotation.Keep
import com.google.gson.annotations.SerializedName
import com.kotlin.api.domain.goods.GoodsApiData

@Keep
data class FullPiecesGoodsEntity(
    @SerializedName("has_more")
    val hasMore: Boolean,
    val page: Int?,
    @SerializedName("item")
    val fullPiecesList: List<GoodsApiData>?
)
