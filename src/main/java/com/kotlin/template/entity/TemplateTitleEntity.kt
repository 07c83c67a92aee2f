/*
 * Title row data: two title strings, colours and item id.
 */
package com.kotlin.template.entity

import androidx.annotation.Keep
import com.chad.library.adapter.base.entity.MultiItemEntity

/**
 * Only titleBackGround can change after creation.
 */
@Keep
data class TemplateTitleEntity(
    val titleName: String,
    val titleNameHan: String,
    val titleColor: String,
    var titleBackGround: String,
    val itemId: String
) : MultiItemEntity {
    override fun getItemType() = 8000012
}
