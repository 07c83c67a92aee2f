/*
 * Bundles a message summary from JSON: a subscribe count plus nested after-sale, notice and order
 * records, each of which may be null.
 */
package com.kotlin.api.domain.main.personal

import androidx.annotation.Keep
import com.google.gson.annotations.SerializedName

@Keep
data class PersonalMessageData(
    @SerializedName("subscribe_num") val subscribeNum: Int?,
    @SerializedName("message_after_sale") val messageAfterSale: MessageAfterSale?,
    @SerializedName("message_notice") val messageNotice: MessageNotice?,
    @SerializedName("message_order") val messageOrder: MessageOrder?
)
