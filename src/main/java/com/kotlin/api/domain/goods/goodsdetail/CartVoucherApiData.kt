/*
 * Gson target that splits a cart's vouchers into unreceived and received lists; either list, and
 * any entry in it, may be null.
 */
package com.kotlin.api.domain.goods.goodsdetail

import androidx.annotation.Keep
import com.google.gson.annotations.SerializedName

@Keep
data class CartVoucherApiData(
    @SerializedName("no_receive_voucher")
    val voucherList: List<VoucherEntity?>?, // 未领取优惠券列表
    @SerializedName("received_voucher")
    val voucherListReceived: List<VoucherEntity?>?, // 已领取优惠券列表
)
