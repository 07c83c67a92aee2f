/*
 * Bundles a banner list with a top-bottom image as one row of a multi-type adapter list.
 */
package com.kotlin.template.entity

import com.chad.library.adapter.base.entity.MultiItemEntity

data class HomeBannerEntity(
    val bannerList: List<Banner>,
    val topBottomImage: TopBottomImage
) : MultiItemEntity {
    /**
     * A fixed constant that the multi-item adapter uses to pick this row's layout.
     */
    override fun getItemType(): Int
        = 2000001

    override fun toString(): String =
        "Home9Banner(bannerList=$bannerList, topBottomImage=$topBottomImage)"
}
