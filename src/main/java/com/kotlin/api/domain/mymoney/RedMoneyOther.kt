/*
 * Gson model pairing a red packet amount with its title text and link, all kept as strings.
 */
package com.kotlin.api.domain.mymoney

import androidx.annotation.Keep
import com.google.gson.annotations.SerializedName

@Keep
data class RedMoneyOther(
    @SerializedName(value = "red_amount")
    val redAmount: String,
    @SerializedName(value = "title_desc")
    val titleDesc: String,
    @SerializedName(value = "url")
    val url: String,
)
