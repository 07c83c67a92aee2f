/*
 * Gson target for a redemption activity's times, rule texts, trade flag and status.
 */
package com.kotlin.api.domain.activitylist

import androidx.annotation.Keep
import com.google.gson.annotations.SerializedName

/**
 * desc lacks SerializedName, so Gson matches key desc by field name, which Keep preserves.
 */
@Keep
data class RedemptionRuleData(
    @SerializedName("start_time")
    val startTime: Long?,
    @SerializedName("end_time")
    val endTime: Long?,
    @SerializedName("rule_info")
    val ruleInfo: String?,
    @SerializedName("trade_rule")
    val tradeRule: String?,
    @SerializedName("can_trade")
    val canTrade: String?,
    val desc: String?,
    @SerializedName("status")
    val activityStatus: Int?,
    @SerializedName("rule_desc")
    val ruleDesc: String?
)
