/*
 * A multi-type adapter item that carries only an optional config and no other data.
 */
package com.kotlin.template.entity

import com.chad.library.adapter.base.entity.MultiItemEntity
import com.kotlin.template.TemplateConfig

/**
 * 描述	    :首页猜你喜欢-标题
 */
data class TemplateGuessYouLikeTitleItemEntity(
    val config: TemplateConfig?
) : MultiItemEntity {
    /**
     * This differs from the category item's 7000008, so the two items get separate layouts.
     */
    override fun getItemType(): Int = 7000006
}
