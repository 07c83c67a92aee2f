/*
 * Gson-mapped arrears details: a required start time plus optional intro and tip texts.
 */
package com.kotlin.api.domain.paysuccess

import androidx.annotation.Keep

import com.google.gson.annotations.SerializedName

@Keep
data class Extends(
    @field:SerializedName("arrears_start_time") val arrearsStartTime: String,
    @field:SerializedName("time_intro") val timeIntro: String?,
    @field:SerializedName("tips") val tips: String?
)
