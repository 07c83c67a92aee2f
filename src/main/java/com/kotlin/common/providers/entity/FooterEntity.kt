/*
 * Footer row with no data, identified only by its fixed type code.
 */
package com.kotlin.common.providers.entity

import com.chad.library.adapter.base.entity.MultiItemEntity

class FooterEntity : MultiItemEntity {
    override fun getItemType(): Int = 1000092
}
