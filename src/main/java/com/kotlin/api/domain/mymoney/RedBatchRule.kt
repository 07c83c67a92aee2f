/*
 * Gson model for the red packet batch rule; both fields are nullable, so either key may be absent.
 */
package com.kotlin.api.domain.mymoney

import androidx.annotation.Keep
import com.google.gson.annotations.SerializedName

@Keep
data class RedBatchRule(
    // 红包批次规则文案
    @SerializedName(value = "rule_desc")
    val ruleDesc: String?,
    @SerializedName(value = "seat_id")
    val seatId: String?
)
