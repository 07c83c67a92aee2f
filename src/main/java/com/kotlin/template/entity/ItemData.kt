/*
 * Holds the optional home sections; every field defaults to null, so callers set only those
 * present.
 */
package com.kotlin.template.entity

data class ItemData(
    /*滚动热图*/
    val home9Banner: HomeBannerEntity? = null,
    val home9WallBulletin:  WallBulletinEntity? = null,
    val home9Seckill:  SeckillEntity? = null,
    /*左右图*/
    val leftRightImage: LeftRightImage? = null,
)
