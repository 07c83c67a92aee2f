/*
 * Child entry of StoreGoodsClass.gcChildList, read by Gson; every field is nullable, so any
 * missing key stays null.
 */
package com.kotlin.api.domain.store

import androidx.annotation.Keep
import com.google.gson.annotations.SerializedName

@Keep
data class StoreGcChild(
        @SerializedName("gc_id") val gcId: String?,
        @SerializedName("gc_name") val gcName: String?,
        @SerializedName("gc_parent_id") val gcParentId: String?,
        @SerializedName("seat_id") val seatId: String?
)
