/*
 * Goods details that Gson fills from the goods_info object of CollectDomicileApiData, holding
 * image, name and spec strings, each nullable.
 */
package com.kotlin.api.domain.order

import androidx.annotation.Keep
import com.google.gson.annotations.SerializedName

@Keep
data class CollectDomicileGood(
    @SerializedName("goods_image")
    val goodsImage: String?,
    @SerializedName("goods_name")
    val goodsName: String?,
    @SerializedName("goods_spec")
    val goodsSpec: String?
)
