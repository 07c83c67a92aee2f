/*
 * Data-free adapter row whose only content is its fixed view type.
 */
package com.kotlin.common.providers.entity

import com.chad.library.adapter.base.entity.MultiItemEntity

class PlaceholderItem : MultiItemEntity {
    override fun getItemType(): Int {
        return 1000099
    }
}
