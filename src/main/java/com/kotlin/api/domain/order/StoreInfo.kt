/*
 * Carries a store's id and name from JSON, read by Gson.
 */
package com.kotlin.api.domain.order

import androidx.annotation.Keep
import com.google.gson.annotations.SerializedName

/**
 * orderReachTime reads the delivery_tips key.
 */
@Keep
data class StoreInfo(
    @SerializedName("store_id")
    val storeId: String?,
    @SerializedName("store_name")
    val storeName: String?,
    @SerializedName("delivery_tips")
    val orderReachTime :String?
)
