/*
 * Holds a warm-up promotion's price, three text seats, and start and end times, read by Gson from
 * promotion_* keys.
 */
package com.kotlin.api.domain.goods.goodsdetail

import androidx.annotation.Keep
import com.google.gson.annotations.SerializedName

/**
 * The start and end times stay raw Long values; this class does no conversion or check on them.
 */
@Keep
data class WarmUpActivityInfo(
    @SerializedName("promotion_price")
    val warmUpActivityPrice: String?,

    @SerializedName("promotion_seat_1")
    val warmUpActivityTextSeat1: String?,

    @SerializedName("promotion_seat_2")
    val warmUpActivityTextSeat2: String?,

    @SerializedName("promotion_seat_3")
    val warmUpActivityTextSeat3: String?,

    @SerializedName("promotion_start_time")
    val warmUpStartTime: Long,

    @SerializedName("promotion_end_time")
    val warmUpEndTime: Long
)
