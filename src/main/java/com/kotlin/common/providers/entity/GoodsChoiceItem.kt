/*
 * Plain goods record held in ChoiceListItem's list; it is not an adapter row itself, having no
 * item type.
 */
package com.kotlin.common.providers.entity

class GoodsChoiceItem(
    val goodsId: String,
    val goodsCommonId: String,
    val goodsName: String,
    val goodsNameHan: String,
    val goodsImage: String,
    val goodsPrice: String,
    val goodsSeatId: String,
    val dataVersion: String,
    val goodsImages: List<String>
)
