/*
 * Gson model of a voucher tap action as a type-value pair.
 */
package com.kotlin.api.domain.template

import androidx.annotation.Keep
import com.google.gson.annotations.SerializedName

@Keep
data class VoucherClickEvent(
    @SerializedName("type")
    val clickType: String?,
    @SerializedName("value")
    val clickValue: String?
)
