package com.kotlin.api.domain.order

import androidx.annotation.Keep
import com.google.gson.annotations.SerializedName

/**
 * 该订单关联的一些信息
 * @property storeId String? 商户ID
 * @property storeName String? 商户名称
 */
@Keep
data class StoreInfoApiData(
    @SerializedName("store_id")
    val storeId: String?,
    @SerializedName("store_name")
    val storeName: String?
)
