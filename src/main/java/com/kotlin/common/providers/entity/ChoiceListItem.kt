/*
 * Wraps a list of choice goods as one multi-type adapter row.
 */
package com.kotlin.common.providers.entity

import com.chad.library.adapter.base.entity.MultiItemEntity

class ChoiceListItem(
    val choiceItems: List<GoodsChoiceItem>
) : MultiItemEntity {
    override fun getItemType()=1000098
}
