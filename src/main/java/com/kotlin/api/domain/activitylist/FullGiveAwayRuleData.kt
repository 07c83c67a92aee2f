/*
 * Holds one giveaway rule parsed by Gson, binding snake_case JSON keys to properties through
 * SerializedName.
 */
package com.kotlin.api.domain.activitylist

import androidx.annotation.Keep
import com.google.gson.annotations.SerializedName

/**
 * Keep stops code shrinking from stripping this reflectively built class; all fields but status
 * are nullable, and a missing status key leaves 0.
 */
@Keep
data class FullGiveAwayRuleData(
    @SerializedName("add_time")
    val addTime: Long?,
    @SerializedName("end_time")
    val endTime: Long?,
    val id: String?,
    @SerializedName("limit_condition")
    val limitCondition: String?,
    @SerializedName("mansong_desc")
    val mansongDesc: String?,
    @SerializedName("mansong_desc_han")
    val mansongDescHan: String?,
    @SerializedName("mansong_name")
    val mansongName: String?,
    @SerializedName("mansong_rule")
    val mansongRule: String?,

    @SerializedName("mansong_type")
    val mansongType: String?,
    @SerializedName("show_time")
    val showTime: Long?,
    @SerializedName("start_time")
    val startTime: Long?,
    val state: String?,
    val status: Int
)
