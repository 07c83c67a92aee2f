/*
 * Empty-state row with no data, identified only by its type code.
 */
package com.kotlin.common.providers.entity

import com.chad.library.adapter.base.entity.MultiItemEntity

class EmptyStateEntity() : MultiItemEntity {
    override fun getItemType(): Int = 1000093
}
