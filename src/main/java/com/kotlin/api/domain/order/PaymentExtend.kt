/*
 * Holds the payment-method extras Gson reads from a response: selectable time periods, bubble tip
 * text, the final pay amount as text, price detail rows, a recommend flag, and the share page data
 * and link used when a friend pays.
 */
package com.kotlin.api.domain.order

import androidx.annotation.Keep
import com.google.gson.annotations.SerializedName

/**
 * Every property is nullable, so a key missing from the JSON leaves null and callers must check
 * each one, including the amount, which stays a string rather than a number.
 */
@Keep
data class PaymentExtend(
    /**
     * 可选时段列表，在支付之前供用户选择
     */
    @SerializedName("period")
    val periodList: List<Period>?,
    /**
     * 气泡文案
     */
    @SerializedName("bubble")
    val payClientTip: String?,
    /**
     * 最终支付金额
     */
    @SerializedName("order_pay_amount")
    val payClientOrderPayAmount: String?,
    /**
     * 支付详情
     */
    @SerializedName("order_price_detail")
    val payClientOrderPriceDetail: List<OrderPriceDetail>?,
    /**
     * 是否为推荐支付方式
     */
    @SerializedName("is_recommend")
    val isRecommendPayType: Boolean?,
    /**
     * 朋友帮付 - 外链h5中分享给朋友页面的图片
     */
    @SerializedName("share_image")
    val shareImageUrl: String?,
    /**
     * 朋友帮付 - 外链h5中分享给朋友页面的标题
     */
    @SerializedName("share_title")
    val shareTitle: String?,
    /**
     * 朋友帮付 - 外链h5中分享给朋友页面的副标题/描述文案
     */
    @SerializedName("share_content")
    val shareContent: String?,
    /**
     * 朋友帮付 - 外链h5地址
     */
    @SerializedName("friend_url")
    val friendPayUrl: String?
)
