/*
 * Marks a data-free empty-state row in a multi-type list.
 */
package com.kotlin.common.providers.entity

import androidx.annotation.Keep

import com.chad.library.adapter.base.entity.MultiItemEntity

@Keep
class CollectGoodsEmptyItemEntity : MultiItemEntity {
    override fun getItemType(): Int {
        // Fixed code that lets the adapter match this row to its layout.
        return 1000013
    }
}
