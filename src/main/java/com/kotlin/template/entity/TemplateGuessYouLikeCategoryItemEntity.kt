package com.kotlin.template.entity

import com.chad.library.adapter.base.h.c
import com.kotlin.template.TemplateConfig

/**
 * copy() is shallow, so copies share the same mutable categoryList.
 */
data class TemplateGuessYouLikeCategoryItemEntity(
    val config: TemplateConfig?,
    val categoryList: MutableList<GuessYouLikeCategoryEntity>
) : c {
    override fun getItemType(): Int = 7000008
}
