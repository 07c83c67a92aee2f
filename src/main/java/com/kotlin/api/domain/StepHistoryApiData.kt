package com.kotlin.api.domain

import androidx.annotation.Keep
import com.google.gson.annotations.SerializedName

/**
 *  描述： 运动历史
 */
@Keep
data class StepHistoryApiData(@SerializedName("step") val stepCount: Long)
