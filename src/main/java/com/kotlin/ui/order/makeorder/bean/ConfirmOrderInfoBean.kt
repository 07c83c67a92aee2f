/*
 * Collects the confirm-order data in one immutable value. The tips, address, payment, voucher,
 * cash, coin and text fields may be null. The pay details, store, goods lists and voucher lists
 * are always present.
 */
package com.kotlin.ui.order.makeorder.bean

import com.kotlin.common.pay.info.Payment

data class ConfirmOrderInfoBean(
    val makeOrderTips: MakeOrderTips?,
    val receiverAddressInfo: ReceiverAddressInfo2?,
    val enablePaymentList: List<Payment>?,
    val useVoucherInfo: UseVoucherInfo?,
    val useCashInfo: UseCashInfo?,
    val useCoinInfo: UseCoinInfo?,
    val payDetailInfo: PayDetailInfo,
    val storeInfo: StoreInfo2,
    val orderGoodsList: List<OrderGoods>,
    val stopSendGoodsList: List<OrderGoods>,
    val orderUsableVoucherList: List<OrderVoucher>,
    val orderDisableVoucherList: List<OrderVoucher>,
    val alreadyAutoSendVoucher: Boolean,
    val orderRetentionMsg: String?,
    val presellProtoclUrl: String?
)
