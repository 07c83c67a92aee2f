/*
 * Wraps the home voucher response: a popup flag, the popup text, and the list of voucher entries.
 */
package com.kotlin.api.domain.voucher

import androidx.annotation.Keep
import com.google.gson.annotations.SerializedName

/**
 * Each field may be null, including voucherList and isPop.
 */
@Keep
data class HomeVoucherDataAll constructor(@SerializedName("is_pop")
                                          val isPop: Boolean?,
                                          @SerializedName("pop_words")
                                          val popWords: String?,
                                          @SerializedName("voucher_list")
                                          val voucherList: List<HomeVoucherInfo>?
)
