package com.kotlin.api.domain.mymoney

import androidx.annotation.Keep
import com.google.gson.annotations.SerializedName

/**
 * 账户详情
 */
@Keep
data class MyMoneyAccount(
    @SerializedName(value = "log_url")
    val log_url: String,
    @SerializedName(value = "red_packet_balance")
    val red_packet_balance: String,
    @SerializedName(value = "pending")
    val pending: RedMoneyOther?,
    @SerializedName(value = "freezing")
    val freezing: RedMoneyOther?,
    @SerializedName(value = "lapse")
    val lapse: RedMoneyOther?,
    val activity: List<ActivityInfo>?,
    @SerializedName(value = "soon_lapse")
    val soonLapse: SoonLapse?,
    // 红包批次规则文案
    @SerializedName(value = "red_batch_rule")
    val redBatchRule: RedBatchRule?
)
