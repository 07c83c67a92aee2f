/*
 * Category heading row data for a multi-type list adapter.
 */
package com.kotlin.template.entity

import androidx.annotation.Keep
import com.chad.library.adapter.base.entity.MultiItemEntity

/**
 * 分类标题
 */
@Keep
data class TemplateCategoryTitleEntity(
    val title: String,
    val imageUrl: String,
    val id: String
) : MultiItemEntity {
    /**
     * The adapter picks this row's layout by this constant.
     */
    override fun getItemType() = 8000021
}
