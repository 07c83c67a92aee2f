/*
 * Records the cash choice for an order; all amounts stay strings, so nothing here parses them or
 * checks the chosen count against the maximum.
 */
package com.kotlin.ui.order.makeorder.bean

data class UseCashInfo(var useCashCountFlag: String, // 是否使用现金
                      val useCashCount: String, // 选择使用多少现金
                    val canUseMaxCashCount: String, // 能使用的最大现金数
                    val myTotalCashCount: String) { // 我有多少现金
    override fun toString(): String {
        return "UseCashInfo(useCashCountFlag=$useCashCountFlag, useCashCount=$useCashCount, canUseMaxCashCount=$canUseMaxCashCount, myTotalCashCount=$myTotalCashCount)"
    }
}
