package com.kotlin.common.providers.entity

/**
 *desc   :好物品质分类信息
 */
class QualityInfoEntity(
    val id: String,//品质分类编号
    val gcId: String,//商品分类编号
    val name: String,//分类名称
    val nameHan: String//汉文名
)
