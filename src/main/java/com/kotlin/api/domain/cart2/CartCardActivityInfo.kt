/*
 * Gson model of a cart card activity, whose gift_goods array parses into CartCardGiftGoods entries
 * that each carry their own seat_id too.
 */
package com.kotlin.api.domain.cart2

import com.google.gson.annotations.SerializedName

/**
 * Unlike every other property here, unmetRules is declared non-null.
 */
data class CartCardActivityInfo(
    @SerializedName("activity_id") val activityId: String?,
    @SerializedName("activity_type") val activityType: String?,
    @SerializedName("title") val title: String?,
    @SerializedName("next_tip") val nextTip: String?,
    @SerializedName("unmet_rules") val unmetRules: List<String>,
    @SerializedName("satisfy_rule") val satisfyRule: String?,
    @SerializedName("seat_id") val seatId: String?,
    @SerializedName("gift_goods") val giftGoods: List<CartCardGiftGoods>?,
)
