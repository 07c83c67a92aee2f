/*
 * Pairs quality info with a nullable goods list as one adapter row.
 */
package com.kotlin.common.providers.entity

import com.chad.library.adapter.base.entity.MultiItemEntity

class QualityInfoItem(val qualityInfo: QualityInfoEntity, val items: List<GoodsEntity>?) :
        MultiItemEntity {
    override fun getItemType(): Int {
        return 1000096
    }
}
