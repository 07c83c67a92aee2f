/*
 * Holds one refund tracking step, with the title, time and content kept as the strings the JSON
 * gives.
 */
package com.kotlin.api.domain.aftersale

import androidx.annotation.Keep
import com.google.gson.annotations.SerializedName

/**
 * Keep preserves the field names that Gson maps by reflection.
 */
@Keep
data class MoneyTrackInfo(
        /**
         * 退款状态
         */
        @SerializedName("title")
        val infoTitle: String,

        /**
         * 时间
         */
        @SerializedName("time")
        val infoTime: String,

        /**
         * 内容
         */
        @SerializedName("content")
        val infoContent: String
)
