/*
 * Immutable record of one category tile: names, ids including parent id, image, recommend flag,
 * position id, and a jump target.
 */
package com.kotlin.template.entity

import androidx.annotation.Keep

@Keep
data class CategoryGoodsEntity(
    val categoryName: String,         // 站内分类名称
    val categoryNameHan: String,
    val gcId: String,                 // 站内分类id
    val gcParentId: String,           // 站内分类父id
    val id: String,
    val imageUrl: String,             // 图片地址
    val isRecommend: Boolean,         // 是否推荐
    val seatId: String,               // 位置id
    val jumpType: String,          // 跳转链接类型
    val jumpParam: String,            // 跳转链接参数
)
