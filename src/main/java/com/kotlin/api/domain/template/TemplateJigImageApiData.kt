package com.kotlin.api.domain.template

import com.google.gson.annotations.SerializedName

/**
 * 导图详情接口数据结构
 */
data class TemplateJigImageApiData (

    @SerializedName("layout")
    val layout : String?,

    @SerializedName("configs")
    val config : TemplateConfigApiData?,

    @SerializedName("datas")
    val imageItemList : List<JigImageItemApiData>?,

    /**
     * 导图模板的id
     */
    @SerializedName("item_id")
    val itemId : String?
)
