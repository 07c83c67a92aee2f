/*
 * Holds one category of the new-goods zone: its id, display name and a seat id used for
 * statistics.
 */
package com.kotlin.ui.newgoodszone.entity

import androidx.annotation.Keep

@Keep
/**
 * 新品专区商品的分类
 */
data class NewGoodsCategoryEntity(
        /**
         * 分类id
         */
        val categoryId: String,
        /**
         * 分类名称
         */
        val categoryName: String,

        /**
         * 位置id  用以统计
         */
        val seatId: String)
