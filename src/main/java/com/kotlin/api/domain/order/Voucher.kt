/*
 * Describes one voucher read by Gson, with every field a nullable string, even the selected flag,
 * the price and the dates.
 */
package com.kotlin.api.domain.order

import androidx.annotation.Keep
import com.google.gson.annotations.SerializedName

/**
 * A key missing from the JSON leaves its field null, so callers must check each value.
 */
@Keep
data class Voucher(
    @SerializedName("voucher_id")
    val voucherId: String?,
    @SerializedName("selected")
    val selected: String?,
    @SerializedName("new_desc")
    val newDesc: String?,
    @SerializedName("title_desc")
    val titleDesc: String?,
    @SerializedName("voucher_title")
    val voucherTitle: String?,
    @SerializedName("voucher_start_date")
    val voucherStartDate: String?,
    @SerializedName("voucher_end_date")
    val voucherEndDate: String?,
    @SerializedName("voucher_price")
    val voucherPrice: String?,
    @SerializedName("tips")
    val tips: String?
)
