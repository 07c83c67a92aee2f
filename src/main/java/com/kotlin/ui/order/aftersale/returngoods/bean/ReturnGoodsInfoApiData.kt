package com.kotlin.ui.order.aftersale.returngoods.bean

import androidx.annotation.Keep
import com.google.gson.annotations.SerializedName

/**
 * 退货申请信息API响应数据对象 
 */
@Keep
data class ReturnGoodsInfoApiData(
    @SerializedName("order_info") val orderInfo: OrderInfo?,
    @SerializedName("reason_list") val reasonList: List<Reason>?
)
