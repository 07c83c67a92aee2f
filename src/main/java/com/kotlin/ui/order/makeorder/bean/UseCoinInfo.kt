/*
 * Records coin use for an order: the count chosen, the money it deducts, and both maxima, all as
 * unparsed strings.
 */
package com.kotlin.ui.order.makeorder.bean

/**
 * Only the flag is var; changing it changes equals and hashCode.
 */
data class UseCoinInfo(var useCoinCountFlag: String, // 是否使用星币
                   val useCoinCount: String, // 使用多少星币
                   val useCoinCutDownPrice: String, // 抵扣多少钱
                   val canUseMaxCoinCount: String, // 最大可用星币
                   val canUseMaxCoinCutDownPrice: String) { // 最大可抵扣多少钱
    override fun toString(): String {
        return "UseCoinInfo(useCoinCountFlag=$useCoinCountFlag, useCoinCount=$useCoinCount, useCoinCutDownPrice=$useCoinCutDownPrice, canUseMaxCoinCount=$canUseMaxCoinCount, canUseMaxCoinCutDownPrice=$canUseMaxCoinCutDownPrice)"
    }
}
