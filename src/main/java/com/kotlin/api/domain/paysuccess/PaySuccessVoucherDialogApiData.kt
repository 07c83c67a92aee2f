/*
 * Gathers a pay-success dialog response: vouchers, a title, a self-mention address, the order's
 * goods and pre-sale details, with Gson parsing each nested part into its own type.
 */
package com.kotlin.api.domain.paysuccess

import androidx.annotation.Keep
import com.google.gson.annotations.SerializedName

/**
 * The title field is read from the "all_price" key, and either list is null rather than empty when
 * its key is missing.
 */
@Keep
data class PaySuccessVoucherDialogApiData(
    @SerializedName(value = "list") val voucherList: List<PaySuccessVoucherApiData>?,
    @SerializedName(value = "all_price") val voucherDialogTitle: String?,
    @SerializedName(value = "self_mention_address") val selfMentionAddress: String?,
    @SerializedName(value = "order_goods_info") val goodsList: List<PaySuccessSelfMentionGoods>?,
    @SerializedName(value = "extends") val preSaleExtends: PreSaleExtends?
)
