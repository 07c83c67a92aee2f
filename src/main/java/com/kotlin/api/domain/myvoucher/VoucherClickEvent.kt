/*
 * Gson model of the click target held by VoucherData, read from the "type" and "value" JSON keys,
 * both nullable.
 */
package com.kotlin.api.domain.myvoucher

import androidx.annotation.Keep
import com.google.gson.annotations.SerializedName

@Keep
data class VoucherClickEvent(
    @SerializedName("type")
    val jumpTargetType: String?,
    @SerializedName("value")
    val jumpTargetValue: String?)
