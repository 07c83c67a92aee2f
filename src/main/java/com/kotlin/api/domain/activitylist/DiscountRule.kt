/*
 * Describes one rule under a discount, with its value, use limit, name and description, tied back
 * to the discount by discountId.
 */
package com.kotlin.api.domain.activitylist

import androidx.annotation.Keep
import com.google.gson.annotations.SerializedName

@Keep
/**
 *  描述： 优惠规则信息
 */
data class DiscountRule(
    //折扣值
    val discount: Int?,
    @SerializedName("discount_id") val discountId: String?,
    val id: String?,
    //限制次数
    @SerializedName("limit_number") val limitNumber: Int?,
    //规则描述
    @SerializedName("rule_desc") val ruleDesc: String?,
    //规则名称
    @SerializedName("rule_name") val ruleName: String?,
)
