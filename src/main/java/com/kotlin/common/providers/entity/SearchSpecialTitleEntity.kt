/*
 * Has no fields; it only supplies a fixed view type for its list row.
 */
package com.kotlin.common.providers.entity

import androidx.annotation.Keep
import com.chad.library.adapter.base.entity.MultiItemEntity

@Keep
class SearchSpecialTitleEntity : MultiItemEntity {
    override fun getItemType(): Int {
        return 1000058
    }
}
