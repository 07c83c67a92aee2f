package com.kotlin.api.domain.goods.goodsdetail

import androidx.annotation.Keep
import com.google.gson.annotations.SerializedName

/**
 * 商品详情页面-选购规格组合数据模型
 */
@Keep
data class GoodsSpecComb(
    @SerializedName(value = "combo_id") val specCombId: String?, //规格组合id

    @SerializedName(value = "combo_value") val specCombValue: String?, //规格组合id字符串

    @SerializedName(value = "sku_image") val skuImage: String?,

)
