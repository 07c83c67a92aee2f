/*
 * Pairs a jump type string with its value, both read from an item's "jump_config" object.
 */
package com.kotlin.api.domain.meetplace

import androidx.annotation.Keep
import com.google.gson.annotations.SerializedName

@Keep
data class MeetPlaceJumpConfig(

    @SerializedName("type")
    val jumpType: String?,

    @SerializedName("value")
    val jumpValue: String?
)
