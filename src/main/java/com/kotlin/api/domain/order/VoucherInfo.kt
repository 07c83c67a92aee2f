/*
 * Splits vouchers into usable and disabled Voucher lists.
 */
package com.kotlin.api.domain.order

import androidx.annotation.Keep
import com.google.gson.annotations.SerializedName

/**
 * Either list is null if its key is absent.
 */
@Keep
data class VoucherInfo(
    @SerializedName("usable_list")
    val usableList: List<Voucher>?,
    @SerializedName("disable_list")
    val disableList: List<Voucher>?
)
