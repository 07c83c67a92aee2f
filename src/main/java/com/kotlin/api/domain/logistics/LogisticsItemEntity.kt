/*
 * Holds one shipment parsed from JSON for a multi-type list; logisticsStatus has no
 * SerializedName, so Gson reads it from the key logisticsStatus.
 */
package com.kotlin.api.domain.logistics

import androidx.annotation.Keep

import com.chad.library.adapter.base.entity.MultiItemEntity
import com.google.gson.annotations.SerializedName

@Keep
data class LogisticsItemEntity(
    @SerializedName("order_id")
    val orderId: String?,
    /** 物流公司名称 */
    @SerializedName("express_name")
    val logisticsCompanyName: String?,
    /** 物流单号*/
    @SerializedName("shipping_code")
    val logisticsNumber: String?,
    /**物流状态*/
    val logisticsStatus: String?,
    @SerializedName("goods_list")
    val goodsList: List<LogisticsGoodsInfo>?,
    @SerializedName("deliver_info")
    val logisticsLocationInfo: LogisticsLocationInfo?
) : MultiItemEntity {
    /**
     * Always returns 1000006, so the adapter uses one fixed item layout for every shipment.
     */
    override fun getItemType(): Int {
        return 1000006
    }
}
