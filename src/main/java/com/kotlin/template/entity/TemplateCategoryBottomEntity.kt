/*
 * A multi-item list entry that carries only an isBottom flag and always has item type 8000022.
 */
package com.kotlin.template.entity

import androidx.annotation.Keep
import com.chad.library.adapter.base.entity.MultiItemEntity

@Keep
data class TemplateCategoryBottomEntity(
    val isBottom: Boolean
) : MultiItemEntity {
    override fun getItemType(): Int
        = 8000022
}
