/*
 * Gson-parsed response that bundles express, goods and member details plus a gc_id_1 value; every
 * field is nullable, so absent JSON keys stay null.
 */
package com.kotlin.api.domain.order

import androidx.annotation.Keep
import com.google.gson.annotations.SerializedName

@Keep
data class CollectDomicileApiData(
    @SerializedName("express_info")
    val expressInfo: ExpressInfo?,
    @SerializedName("gc_id_1")
    val gcId: String?,
    @SerializedName("goods_info")
    val collectDomicileGood: CollectDomicileGood?,
    @SerializedName("member_info")
    val addressInfo: MemberInfo?
)
