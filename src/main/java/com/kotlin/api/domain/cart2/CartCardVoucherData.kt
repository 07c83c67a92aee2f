/*
 * Maps one voucher template entry from JSON through Gson.
 */
package com.kotlin.api.domain.cart2

import com.google.gson.annotations.SerializedName

/**
 * Price and limit arrive as nullable strings, so callers must parse them before any arithmetic.
 */
data class CartCardVoucherData(
    @SerializedName("voucher_t_id") val voucherTIdValue: String?,
    @SerializedName("voucher_t_title") val voucherTTitleValue: String?,
    @SerializedName("voucher_t_price") val voucherTPriceValue: String?,
    @SerializedName("voucher_t_limit") val voucherTLimitValue: String?,
    @SerializedName("voucher_t_type") val voucherTTypeValue: String?
)
