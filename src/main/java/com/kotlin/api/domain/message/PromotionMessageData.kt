/*
 * Carries a single flag that Gson reads from the key unread.
 */
package com.kotlin.api.domain.message

import androidx.annotation.Keep
import com.google.gson.annotations.SerializedName

@Keep
data class PromotionMessageData(
    @SerializedName("unread")
    val unRead: Boolean
)
