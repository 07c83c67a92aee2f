/*
 * Divider row with no data; only its type code matters.
 */
package com.kotlin.common.providers.entity

import com.chad.library.adapter.base.entity.MultiItemEntity

class DividerEntity : MultiItemEntity {
    override fun getItemType(): Int = 1000090
}
