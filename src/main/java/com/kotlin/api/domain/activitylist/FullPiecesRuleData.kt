/*
 * Pairs a Gson-parsed discount detail with its rule list; either is null when its key is absent.
 */
package com.kotlin.api.domain.activitylist

import androidx.annotation.Keep
import com.google.gson.annotations.SerializedName

@Keep
data class FullPiecesRuleData(
    @SerializedName("discount_detail")
    val discountDetail: DiscountDetail?,
    @SerializedName("discount_rule")
    val discountRules: List<DiscountRule>?
)
