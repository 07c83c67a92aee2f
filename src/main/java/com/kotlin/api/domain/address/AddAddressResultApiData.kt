/*
 * Gson-parsed add-address response; addressId is null when address_id is missing.
 */
package com.kotlin.api.domain.address

import androidx.annotation.Keep
import com.google.gson.annotations.SerializedName

@Keep
data class AddAddressResultApiData(
    @SerializedName("address_id") val addressId : Long?
)
