/*
 * Maps the JSON keys type and value into two nullable strings, kept by @Keep.
 */
package com.kotlin.api.domain.discover

import androidx.annotation.Keep
import com.google.gson.annotations.SerializedName

@Keep
class JumpConfig(
        @field:SerializedName("type") val type: String?,
        @field:SerializedName("value") val value: String?,
)
