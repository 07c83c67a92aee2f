/*
 * Gson model for one list entry, with every property bound to its JSON key through SerializedName.
 */
package com.kotlin.api.domain.mymoney

import androidx.annotation.Keep
import com.google.gson.annotations.SerializedName

/**
 * back_off and unlocked arrive as integers; the other fields stay strings.
 */
@Keep
data class MyMoneyList(
    @SerializedName(value = "amount") val amount: String,
    @SerializedName(value = "back_off") val back_off: Int,
    @SerializedName(value = "count_str") val count_str: String,
    @SerializedName(value = "red_packet_id") val red_packet_id: String,
    @SerializedName(value = "score") val score: String,
    @SerializedName(value = "unlocked") val unlocked: Int
)
