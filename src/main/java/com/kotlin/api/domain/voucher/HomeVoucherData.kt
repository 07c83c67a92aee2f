/*
 * Holds one home-screen voucher, with each property filled from the JSON key named in its
 * SerializedName annotation, and makes that voucher usable as a row in a multi-type adapter list
 * by reporting a fixed item type.
 */
package com.kotlin.api.domain.voucher

import androidx.annotation.Keep
import com.chad.library.adapter.base.entity.MultiItemEntity
import com.google.gson.annotations.SerializedName
import com.kotlin.api.domain.myvoucher.VoucherClickEvent

/**
 * Every property is nullable, so a key missing from the response leaves a null that callers must
 * handle. Price, dates and limit stay raw strings and are never parsed here. The item type is a
 * fixed constant that must stay distinct from the one VoucherGoods returns, so the adapter can
 * tell the two kinds of rows apart.
 */
@Keep
data class HomeVoucherData constructor(@SerializedName("voucher_id")
                                       var voucherId: String?,

                                       @SerializedName("voucher_code")
                                       var voucherCode: String?,

                                       @SerializedName("voucher_title")
                                       var voucherTitle: String?,

                                       @SerializedName("voucher_desc")
                                       var voucherDesc: String?,

                                       @SerializedName("voucher_price")
                                       var voucherPrice: String?,

                                       @SerializedName("voucher_start_date")
                                       var voucherStartDate: String?,

                                       @SerializedName("voucher_end_date")
                                       var voucherEndDate: String?,

                                       @SerializedName("voucher_limit")
                                       var voucherLimit: String?,

                                       @SerializedName("voucher_limit_desc")
                                       var voucherLimitDesc: String?,

                                       @SerializedName("click_event")
                                       val voucherClickEvent: VoucherClickEvent?): MultiItemEntity {

        // adapter view type of a home voucher item
        override fun getItemType(): Int = 1000022
}
