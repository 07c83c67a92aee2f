/*
 * Describes one recommended goods item of the new-goods zone. Every field is a string, including
 * price and sale state, and the pager adapter compares the sale state exactly against "1" and "0".
 */
package com.kotlin.ui.newgoodszone.entity

import androidx.annotation.Keep

@Keep
/**
 * 推荐的商品实体
 */
data class RecommendGoodsEntity(
        /**
         * 商品id
         */
        val goodsId: String,
        /**
         * 商品的commonId
         */
        val goodsCommonid: String,
        /**
         * 位置id  用以统计
         */
        val seatId: String,
        /**
         * 商品名称
         */
        val goodsName: String,
        /**
         * 商品价格
         */
        val goodsPrice: String,
        /**
         * 商品图片
         */
        val goodsImageUrl: String,
        /**
         * 商品销售状态  "1" 不显示状态  "0" 已下架  其他为售罄
         */
        val goodsSaleState: String)
