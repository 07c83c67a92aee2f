/*
 * Pairs a VoucherTemplateEntity with a voucher id string.
 */
package com.kotlin.common.providers.entity

import androidx.annotation.Keep

@Keep
data class VoucherTemplateData(
    val voucherTemplateEntity:VoucherTemplateEntity,
    val voucherId:String
)
