/*
 * Gson model pairing a reason's id with its display text. Both values are read from snake_case
 * JSON keys, and both are nullable.
 */
package com.kotlin.ui.order.aftersale.returngoods.bean

import androidx.annotation.Keep
import com.google.gson.annotations.SerializedName

@Keep
data class Reason(
    @SerializedName("reason_id")
    val reasonId: String?,

    @SerializedName("reason_info")
    val reasonInfo: String?
)
