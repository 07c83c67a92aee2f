package com.kotlin.api.domain.order

import com.google.gson.annotations.SerializedName

/**
 * Every field is nullable, since Gson leaves any key missing from the JSON as null.
 */
data class TooTips(
        @SerializedName("img")
        val img: String?,
        @SerializedName("type")
        val type: String?,
        @SerializedName("value")
        val value: String?,
        @SerializedName("desc1")
        val desc1: String?,
        @SerializedName("desc2")
        val desc2: String?
)
