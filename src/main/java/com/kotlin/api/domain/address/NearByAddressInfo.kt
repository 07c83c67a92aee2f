/*
 * One nearby point from JSON: addr becomes addressName and name becomes addressTitle.
 */
package com.kotlin.api.domain.address

import androidx.annotation.Keep
import com.google.gson.annotations.SerializedName

@Keep
data class NearByAddressInfo(
    @SerializedName("addr") val addressName: String,
    @SerializedName("name") val addressTitle: String
)
