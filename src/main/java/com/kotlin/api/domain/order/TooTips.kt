/*
 * Holds one tip that Gson reads from JSON; each property is filled from its SerializedName key, so
 * renaming a property leaves the JSON format unchanged.
 */
package com.kotlin.api.domain.order

import com.google.gson.annotations.SerializedName

data class TooTip(
        @SerializedName("img")
        val tipsIconImageUrl: String?,
        @SerializedName("type")
        val tipsJumpType: String?,
        @SerializedName("value")
        val tipsJumpValue: String?,
        @SerializedName("desc1")
        val tipsForMakeOrder: String?,
        @SerializedName("desc2")
        val tipsForPaySuccess: String?
)
