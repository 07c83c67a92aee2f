/*
 * Gson model of a voucher block's display settings and its list of VoucherInfo entries.
 */
package com.kotlin.api.domain.template

import androidx.annotation.Keep
import com.google.gson.annotations.SerializedName

/**
 * Unannotated ratio reads the JSON key ratio, and missing keys leave fields null.
 */
@Keep
data class VoucherData(
    @SerializedName("title")
    val voucherTitle: String?,
    @SerializedName("background_image_url")
    val backgroundImageUrl: String?,
    @SerializedName("image_url")
    val imageUrl: String?,
    val ratio: Float?,
    @SerializedName("show_my")
    val showMy: Boolean?,
    @SerializedName("lost_show_type")
    val lostShowType: String?,
    @SerializedName("seat_id")
    val seatId: String?,
    @SerializedName("voucher_list")
    val voucherList: List<VoucherInfo>?
)
