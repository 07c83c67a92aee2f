/*
 * Loading row with no data, identified only by its fixed type code.
 */
package com.kotlin.common.providers.entity

import com.chad.library.adapter.base.entity.MultiItemEntity

class LoadingEntity : MultiItemEntity {
    override fun getItemType(): Int = 1000091
}
