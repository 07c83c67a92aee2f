/*
 * Store goods category read by Gson, nesting StoreGcChild entries one level deep in gcChildList; a
 * missing gc_child key leaves that list null.
 */
package com.kotlin.api.domain.store

import androidx.annotation.Keep
import com.google.gson.annotations.SerializedName

@Keep
data class StoreGoodsClass(
        @SerializedName("gc_id") val gcId: String?,
        @SerializedName("gc_name") val gcName: String?,
        @SerializedName("gc_parent_id") val gcParentId: String?,
        @SerializedName("seat_id") val seatId: String?,
        @SerializedName("gc_child") val gcChildList: List<StoreGcChild>?
)
