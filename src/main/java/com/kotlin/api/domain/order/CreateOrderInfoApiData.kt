package com.kotlin.api.domain.order

import androidx.annotation.Keep
import com.google.gson.annotations.SerializedName

/**
 * Description：创建订单信息
 */
@Keep
data class CreateOrderInfoApiData(

    // 支付序列号
    @SerializedName("pay_sn")
    val paySn: String?,

    //订单id
    @SerializedName("order_id")
    val orderId: String?,

    // 分享链接
    @SerializedName("share_url")
    val shareUrl: String?,

    // 分享图片
    @SerializedName("share_image")
    val shareImage: String?,

    // 分享标题
    @SerializedName("share_title")
    val shareTitle: String?,

    // 分享内容
    @SerializedName("share_content")
    val shareContent: String?,
)
