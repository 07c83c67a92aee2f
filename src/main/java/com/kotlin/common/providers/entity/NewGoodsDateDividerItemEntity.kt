/*
 * Marks one date's block of list items; both indices are inclusive, so a one-item day at index 4
 * has start=end=4.
 */
package com.kotlin.common.providers.entity

import androidx.annotation.Keep
import com.chad.library.adapter.base.entity.MultiItemEntity

/**
 * 每日新货日期记录实体类
 *
 */

@Keep
data class NewGoodsDateDividerItemEntity(
    val rangeStartIndex: Int, //每个日期的起始索引（包含）
    val rangeEndIndex: Int, //每个日期的结束索引（包含）
    val dateString: String //每个日期的文本描述
) : MultiItemEntity {
    override fun getItemType(): Int {
        return 1000041
    }
}
