/*
 * Gson-mapped region codes, renaming the JSON keys adcode, area_id and city_id to Kotlin property
 * names.
 */
package com.kotlin.api.domain.address

import androidx.annotation.Keep
import com.google.gson.annotations.SerializedName

@Keep
data class AddressComponent (
    @SerializedName("adcode") val addressCode: String,
    @SerializedName("area_id") val districtId: String,
    @SerializedName("city_id") val cityId: String
)
