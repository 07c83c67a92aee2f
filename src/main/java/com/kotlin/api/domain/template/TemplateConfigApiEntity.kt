package com.kotlin.api.domain.template

import androidx.annotation.Keep
import com.kotlin.api.domain.goods.GoodsApiData

/**
 * 一组模板商品：模板的背景配置和商品列表
 */
@Keep
data class TemplateConfigApiEntity(
    val templateBgConfig: TemplateConfigApiData?,
    val dataList: List<GoodsApiData>?
)
