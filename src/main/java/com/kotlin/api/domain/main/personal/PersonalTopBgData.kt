/*
 * Carries the top background image string and an integer status, both null when their keys are
 * missing.
 */
package com.kotlin.api.domain.main.personal

import androidx.annotation.Keep
import com.google.gson.annotations.SerializedName

@Keep
data class PersonalTopBgData(@SerializedName("image_bg") val imageBg: String?, @SerializedName("status") val status: Int?)
