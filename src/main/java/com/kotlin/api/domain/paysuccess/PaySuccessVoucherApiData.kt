/*
 * Maps one voucher in a pay-success response, with Gson binding each JSON key, such as "limit", to
 * a field with a different name.
 */
package com.kotlin.api.domain.paysuccess

import androidx.annotation.Keep
import com.google.gson.annotations.SerializedName
import com.kotlin.api.domain.myvoucher.VoucherClickEvent

/**
 * Gson leaves a field null when its key is absent, and that includes the nested click event.
 */
@Keep
data class PaySuccessVoucherApiData(
    @SerializedName(value = "name") val voucherName: String?,
    @SerializedName(value = "price") val voucherPrice: String?,
    @SerializedName(value = "limit") val voucherUseLimitDesc: String?,
    @SerializedName(value = "date_range") val voucherUseDateString: String?,
    @SerializedName(value = "click_event") val voucherClickEvent: VoucherClickEvent?
)
