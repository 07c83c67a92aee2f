/*
 * Wraps a single date string as a list row with its own fixed view type.
 */
package com.kotlin.common.providers.entity

import androidx.annotation.Keep
import com.chad.library.adapter.base.entity.MultiItemEntity

@Keep
data class PromotionMessageDateEntity(val messageDateString: String) : MultiItemEntity {
    override fun getItemType(): Int {
        return 1000037
    }
}
