/*
 * Holds the Gson-mapped reach_time and tips strings; both are nullable, and @Keep stops code
 * shrinking from removing them.
 */
package com.kotlin.api.domain.goods

import androidx.annotation.Keep

import com.google.gson.annotations.SerializedName

@Keep
data class GoodsReachTimeApiData(
        @SerializedName("reach_time")
        val goodsReachTime: String?,

        @SerializedName("tips")
        val tips: String?
)
