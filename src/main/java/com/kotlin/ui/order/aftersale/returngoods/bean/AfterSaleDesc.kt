/*
 * Holds the single line of text shown for one after-sale notice row.
 */
package com.kotlin.ui.order.aftersale.returngoods.bean

import androidx.annotation.Keep

@Keep
data class AfterSaleDesc(val content : String)
