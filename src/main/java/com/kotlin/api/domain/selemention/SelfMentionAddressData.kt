/*
 * Wraps one nullable address string that Gson reads from self_mention_address.
 */
package com.kotlin.api.domain.selemention

import androidx.annotation.Keep
import com.google.gson.annotations.SerializedName

@Keep
data class SelfMentionAddressData(
    @SerializedName("self_mention_address")
    val selfMentionAddress: String?
)
