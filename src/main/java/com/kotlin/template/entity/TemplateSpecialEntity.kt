/*
 * Special section row data: images, optional background colour or image, title styling and pixel
 * padding.
 */
package com.kotlin.template.entity

import androidx.annotation.Keep
import com.chad.library.adapter.base.entity.MultiItemEntity

/**
 * Only isNavigationItem is mutable, and specialType may still be passed as null.
 */
@Keep
data class TemplateSpecialEntity(
    val imageList: List<ImageEntity>,
    val specialType: String? = "SPECIAL_ARC_TYPE",
    /**背景色*/
    val backgroundColor: String?,
    //背景图
    val backgroundUrl: String?,
    val title: String,
    val titleColor: String,
    val topPaddingPx: Int,
    val bottomPaddingPx: Int,
    var isNavigationItem: Boolean = false
) : MultiItemEntity {
    override fun getItemType() = 8000013
}
