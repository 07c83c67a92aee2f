/*
 * Gson target for a redemption entry holding activity id, intro, type, seat id and goods.
 */
package com.kotlin.api.domain.activitylist

import androidx.annotation.Keep
import com.google.gson.annotations.SerializedName
import com.kotlin.api.domain.goods.GoodsApiData

/**
 * Every field is nullable; absent keys stay null.
 */
@Keep
data class RedemptionEntranceData(
    @SerializedName("id")
    val activityId: String?,
    @SerializedName("intro")
    val activityDesc: String?,
    @SerializedName("activity_type")
    val activityType: String?,
    @SerializedName("seat_id")
    val seatId: String?,
    @SerializedName("goods")
    val goodsList: List<GoodsApiData>?,
)
