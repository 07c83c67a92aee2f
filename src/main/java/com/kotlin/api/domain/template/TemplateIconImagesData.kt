/*
 * Pairs an icon image URL with its price, both kept as raw JSON strings.
 */
package com.kotlin.api.domain.template

import androidx.annotation.Keep
import com.google.gson.annotations.SerializedName

@Keep
data class TemplateIconImagesData(
	@SerializedName("image_url") val imageUrl: String?,
	@SerializedName("price") val price: String?,
)
