/*
 * Pairs a store's id and name; @Keep shields it from shrinking.
 */
package com.kotlin.ui.order.orderdetail.bean

import androidx.annotation.Keep

@Keep
data class StoreInfo(
    val storeId: String,
    val storeName: String
)
