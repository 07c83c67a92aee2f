/*
 * Models one JSON item read by Gson, mapping snake_case keys such as name_han to Kotlin
 * properties.
 */
package com.kotlin.api.domain.template

import androidx.annotation.Keep
import com.google.gson.annotations.SerializedName

/**
 * All properties are nullable, so a key absent from the JSON leaves its property null.
 */
@Keep
data class TemplateHome24Item(
	@SerializedName("image") val image: String?,
	@SerializedName("image_type") val imageType: String?,
	@SerializedName("image_data") val imageData: String?,
	@SerializedName("seat_id") val seatId: String?,
	@SerializedName("name") val name: String?,
	@SerializedName("name_han") val baneHan: String?,
	@SerializedName("title") val title: String?,
	@SerializedName("gc_ids") val gcIds: List<TemplateHome24GCId>?,
)
