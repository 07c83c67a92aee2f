/*
 * Groups a seat_id with its voucher list, plus optional configs, image and show_type.
 */
package com.kotlin.common.providers.entity

import androidx.annotation.Keep

@Keep
data class VoucherDefaultEntity(
    val configs: Configs?,
    val image: String? = "",
    val seat_id: String,
    val voucher_list: MutableList<Voucher>,
    val show_type:String?
)
