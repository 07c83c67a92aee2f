/*
 * Template goods items, possibly null, plus whether this is the first page.
 */
package com.kotlin.ui.main.special.entity

import androidx.annotation.Keep
import com.kotlin.api.domain.template.TemplateApiData

@Keep
data class NavigationEntity(
    val navigationGoodsDatas: List<TemplateApiData>?,
    val isFirstPage: Boolean
)
