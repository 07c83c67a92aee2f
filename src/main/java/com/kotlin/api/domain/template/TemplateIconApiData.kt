/*
 * Models one icon block from JSON, with display settings in TemplateIconConfig and the item list
 * under datas.
 */
package com.kotlin.api.domain.template

import androidx.annotation.Keep
import com.google.gson.annotations.SerializedName

/**
 * Keep stops code shrinking from stripping this reflection-built class.
 */
@Keep
data class TemplateIconApiData(
	@SerializedName("configs") val config: TemplateIconConfig?,
	@SerializedName("layout") val layout: String?,
	@SerializedName("item_id") val itemId: String?,
	@SerializedName("title") val title: String?,
	@SerializedName("special_id") val specialId: String?,
	@SerializedName("datas") val data: List<TemplateIconItemApiData>?,
)
