/*
 * Carries one order message that Gson reads from JSON, matching each field by its SerializedName
 * key.
 */
package com.kotlin.api.domain.main.personal

import androidx.annotation.Keep
import com.google.gson.annotations.SerializedName

@Keep
data class MessageOrder(
    @SerializedName("id") val id: String?,
    @SerializedName("msg_type") val msgType: String?,
    @SerializedName("msg_value") val msgValue: String?,
    @SerializedName("msg_title") val msgTitle: String?,
)
