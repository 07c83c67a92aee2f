/*
 * Holds icon-block display settings: circle flag, top and bottom padding, title visibility and
 * colors.
 */
package com.kotlin.api.domain.template

import androidx.annotation.Keep
import com.google.gson.annotations.SerializedName

/**
 * Keys top and bottom feed the padding Floats, and colors stay unparsed strings.
 */
@Keep
data class TemplateIconConfig(
	@SerializedName("is_circle") val isCircle: Boolean?,
	@SerializedName("top") val topPaddingDp: Float?,
	@SerializedName("bottom") val bottomPaddingDp: Float?,
	@SerializedName("show_title") val showTitle: Boolean?,
	@SerializedName("title_color") val titleColor: String?,
	@SerializedName("background_color") val backgroundColor: String?,
)
