package com.kotlin.api.domain.cart2

import com.google.gson.annotations.SerializedName

/**
 * 购物车中每个商品的规格信息
 */
data class CartGoodsSpecInfo(
        @SerializedName("spec_comb_name")
        val specCombName2:String?,
        @SerializedName("spec_comb_id")
        val  specCombIdValue:String?,
        @SerializedName("is_single_spec")
        val isSingleSpecValue:Boolean? = false
)
