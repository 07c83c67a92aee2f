/*
 * Field-less title row; the adapter tells it apart only by its constant type.
 */
package com.kotlin.common.providers.entity

import androidx.annotation.Keep
import com.chad.library.adapter.base.entity.MultiItemEntity

/**
 * 热度推荐 标题
 *
 */
@Keep
class HotRecommendTitleItemEntity : MultiItemEntity {
    override fun getItemType(): Int {
        return 1000046
    }
}
