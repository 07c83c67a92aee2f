/*
 * Describes one voucher as Gson parses it from JSON: its spending limit, face value, texts, point
 * cost, counts and an optional click event.
 */
package com.kotlin.api.domain.goods.goodsdetail

import androidx.annotation.Keep
import com.google.gson.annotations.SerializedName

/**
 * Only the received count, the icon flag and the click event are var, so they can be changed after
 * parsing. The icon flag has no SerializedName, so Gson matches it by its own field name.
 */
@Keep
data class VoucherEntity(
    /** 优惠券ID */
    @SerializedName("voucher_t_id")
    val voucherId: String?,

    /** 优惠券使用价格限制 */
    @SerializedName("voucher_t_limit")
    val useLimitPrice: Double,

    /** 抵扣面额 */
    @SerializedName("voucher_t_price")
    val cutDownPrice: String?,

    /**
     * 过期时间描述
     */
    @SerializedName("expire_desc")
    val voucherExpireDesc: String?,

    /**
     * 优惠券描述
     */
    @SerializedName("voucher_t_desc")
    val voucherTDesc: String?,

    /**
     * 优惠券标题
     */
    @SerializedName("voucher_t_title")
    val voucherTitle: String?,

    /**
     * 领取此现金券需要的积分
     */
    @SerializedName("voucher_t_points")
    val voucherNeedIntegralCount: Int,

    /**
     * 优惠券最大领取总数
     */
    @SerializedName("total_num")
    val voucherCanTotalReceiveCount: Int,

    /**
     * 优惠券已经领取总数
     */
    @SerializedName("can_receive_num")
    var voucherAlreadyReceiveCount: Int,

    /**
     * 处理优惠券需要显示优惠券的价格还是领取的icon
     */
    var needShowGetVoucherFlagIcon: Boolean,

    /**
     * 优惠券事件
     */
    @SerializedName("click_event")
    var voucherClickEvent: VoucherClickEvent?
)
