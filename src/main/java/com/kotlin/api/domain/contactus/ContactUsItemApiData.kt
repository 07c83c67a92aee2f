/*
 * One QR code entry with a title, type and image; ContactUsApiData uses it for all seven of its QR
 * fields.
 */
package com.kotlin.api.domain.contactus

import androidx.annotation.Keep
import com.google.gson.annotations.SerializedName

@Keep
data class ContactUsItemApiData(
    @SerializedName("title")
    val title: String?,
    @SerializedName("type")
    val type: String?,
    @SerializedName("qr_code")
    val qrCode: String?,
)
