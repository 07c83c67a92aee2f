/*
 * Wraps one flag from service_state; as a non-null Boolean it stays false when the key is missing.
 */
package com.kotlin.api.domain.order

import androidx.annotation.Keep
import com.google.gson.annotations.SerializedName

@Keep
data class HadAfterSaleGoods(
    /**
     * 是否已售后
     * false-未售后，true-已售后
     */
    @SerializedName("service_state")
    val hadAfterSaleGoods: Boolean
)
