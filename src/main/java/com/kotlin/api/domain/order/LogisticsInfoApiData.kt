/*
 * Summarises shipment tracking: the package count, which is 0 when the key is absent, and the
 * latest update time as raw text.
 */
package com.kotlin.api.domain.order

import androidx.annotation.Keep
import com.google.gson.annotations.SerializedName

@Keep
data class LogisticsInfoApiData(
    /**
     * 物流包裹数
     */
    @SerializedName("package")
    val logisticsPackageNum: Int,
    /**
     * 最近一次物流更新的时间
     */
    @SerializedName("last_time")
    val recentLogisticsTime: String?
)
