/*
 * Gson-parsed nearby-address lookup: region text under pca and pca_w, and the pois list.
 */
package com.kotlin.api.domain.address

import androidx.annotation.Keep
import com.google.gson.annotations.SerializedName

@Keep
data class NearByAddressObj(
    @SerializedName("pca") val administrativeRegionChineseText: String,
    @SerializedName("pca_w") val administrativeRegionUighurText: String,
    val addressComponent: AddressComponent?,
    @SerializedName("pois") val nearByAddressList: List<NearByAddressInfo>
)
