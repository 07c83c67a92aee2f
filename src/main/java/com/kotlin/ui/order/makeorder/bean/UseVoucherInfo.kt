/*
 * Records the chosen voucher, its discount and the largest usable discount, all as strings.
 */
package com.kotlin.ui.order.makeorder.bean

/**
 * The flag alone is var, so it can be reset after construction.
 */
data class UseVoucherInfo(var chooseOwnVoucherIdFlag: String, // 是否使用优惠券
                       val chooseOwnVoucherId: String, // 选择使用的优惠券Id
                       val chooseOwnVoucherDiscountPrice: String, // 使用的优惠券面值
                       val myVoucherMaxDiscountPrice: String) { // 最大可用抵扣优惠券面值

    override fun toString(): String {
        return "UseVoucherInfo(chooseOwnVoucherIdFlag=$chooseOwnVoucherIdFlag, chooseOwnVoucherId=$chooseOwnVoucherId, chooseOwnVoucherDiscountPrice=$chooseOwnVoucherDiscountPrice, myVoucherMaxDiscountPrice=$myVoucherMaxDiscountPrice)"
    }
}
