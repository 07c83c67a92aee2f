package com.kotlin.api.domain.aftersale

import androidx.annotation.Keep
import com.google.gson.annotations.SerializedName

/**
 * 退货订单详情数据
 */
@Keep
data class AfterSaleOrderDetailApiData(
    /**退货单基本信息*/
    @SerializedName("service_details")
    val returnGoodsDetailInfo: AfterSaleOrderDetailInfo?,
    /**预约取件单信息*/
    @SerializedName("pickup_info")
    val sendOrderInfo: SendOrderInfo?,
)
