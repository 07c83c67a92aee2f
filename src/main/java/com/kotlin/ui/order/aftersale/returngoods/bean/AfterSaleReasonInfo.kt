/*
 * Holds one reason row's data. choose is the only mutable field; it holds the row's selection,
 * which the reason adapter reads when binding.
 */
package com.kotlin.ui.order.aftersale.returngoods.bean

import androidx.annotation.Keep

@Keep
data class AfterSaleReasonInfo(
        val reasonId : String,
        val reasonDesc : String,
        var choose : Boolean,
        val needDisplayDivider : Boolean
)
