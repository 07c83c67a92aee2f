/*
 * Carries the fields of a store voucher-claim response as plain values.
 */
package com.kotlin.ui.store.entity

import androidx.annotation.Keep

@Keep
data class StoreGetVoucherEntity(
    val state: Boolean,
    val msg: String,
    val ifReceive: Int,
    val restCount: Int,
    val voucherId: String
)
