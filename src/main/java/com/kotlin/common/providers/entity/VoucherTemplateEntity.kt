/*
 * Pairs one Voucher with its if_receive value, stored as a String.
 */
package com.kotlin.common.providers.entity

import androidx.annotation.Keep

@Keep
data class VoucherTemplateEntity(
    val if_receive:String,
    val voucher_info:Voucher
)
