package com.kotlin.api.domain.main.personal

import androidx.annotation.Keep
import com.google.gson.annotations.SerializedName

/**
 * 待支付 订单
 */
@Keep
data class WaitPayInfo(
    //订单Id
    @SerializedName("order_id") val orderId: String?,
    //(未确认) 拼团类型
    @SerializedName("promotion_type") val promotionType: String?,
    //订单状态
    @SerializedName("order_state") val orderState: String?,
    //下单时间
    @SerializedName("add_time") val addTime: String?,
    //剩余支付时间
    @SerializedName("distance") val distanceCountDown: Long?,
    //商品图片
    @SerializedName("image") val image: String?
)
