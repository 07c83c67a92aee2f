package com.kotlin.api.domain.cart2

import com.google.gson.annotations.SerializedName

/**
 * Every value is a string, price and limit included, and an absent key gives null.
 */
data class CartCardVoucherData(
    @SerializedName("voucher_t_id") val voucherTId: String?,
    @SerializedName("voucher_t_title") val voucherTTitle: String?,
    @SerializedName("voucher_t_price") val voucherTPrice: String?,
    @SerializedName("voucher_t_limit") val voucherTLimit: String?,
    @SerializedName("voucher_t_type") val voucherTType: String?
)
