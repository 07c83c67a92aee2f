/*
 * Carries counts of all evaluations, good evaluations and evaluations with pictures, each read
 * from the JSON key in its @SerializedName.
 */
package com.kotlin.api.domain.comment

import androidx.annotation.Keep
import com.google.gson.annotations.SerializedName

/**
 * Each count is nullable, so a missing key gives null rather than zero.
 */
@Keep
data class GoodsEvaluateInfo(
    @SerializedName("all") val allEvaluateNum: Int?,
    @SerializedName("good") val goodEvaluateNum: Int?,
    @SerializedName("have_picture") val havePictureEvaluateNum: Int?,
)
