/*
 * A spacer row for a multi-type list that reports view type 1000005 and is, by default, 10 high
 * and fully transparent.
 */
package com.kotlin.common.providers.entity

import android.graphics.Color
import androidx.annotation.Keep
import com.chad.library.adapter.base.entity.MultiItemEntity

@Keep
data class DividerItemEntity(
    /**
     * 分割线高度
     */
    val dividerHeight: Float = 10F,
    /**
     * 分割线颜色值，默认为透明
     */
    val dividerColor: Int = Color.parseColor("#00000000")
) : MultiItemEntity {
    override fun getItemType(): Int {
        return 1000005
    }
}
