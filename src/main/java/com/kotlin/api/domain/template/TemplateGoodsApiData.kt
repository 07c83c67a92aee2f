package com.kotlin.api.domain.template

import com.google.gson.annotations.SerializedName
import com.kotlin.api.domain.goods.GoodsApiData

/**
 * Gson bypasses this constructor, so a missing "layout" leaves layout null, not "two".
 */
data class TemplateGoodsApiData(
    @SerializedName("layout")
    val layout:String? = "two",
    @SerializedName("configs")
    val config: TemplateConfigApiData?,
    @SerializedName("item_id")
    val itemId:String? = null,
    @SerializedName("datas")
    var goodsItemList:List<GoodsApiData>?
)
