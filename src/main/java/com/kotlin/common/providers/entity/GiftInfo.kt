/*
 * Describes one gift in a gift-with-purchase activity: its activity, goods and image, how many are
 * given, and whether it is off shelves or sold out.
 */
package com.kotlin.common.providers.entity

import androidx.annotation.Keep

/**
 * Kept whole through code shrinking, so its fields stay as declared.
 */
@Keep
data class GiftInfo(
    /**
     * 赠品活动Id
     */
    val activityId: String,
    /**
     * 商品Id
     */
    val goodsId: String,
    /**
     * 商品名称
     */
    val goodsName: String,
    /**
     * 商品规格
     */
    val goodsSpec: String,
    /**
     * 商品图片
     */
    val goodsImageUrl: String,
    /**
     * 赠送数量
     */
    val goodsSendNum: Int,
    /**
     * 是否下架，true:下架，false:标准
     */
    val goodsOffShelves: Boolean,
    /**
     * 是否售罄，true:售罄，false:标准
     */
    val goodsSendOut: Boolean
)
