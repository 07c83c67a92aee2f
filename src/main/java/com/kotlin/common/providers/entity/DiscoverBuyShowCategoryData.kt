/*
 * Maps one category from JSON through the Gson names, and keeps the selection state in two mutable
 * flags that both default to false.
 */
package com.kotlin.common.providers.entity

import androidx.annotation.Keep
import com.google.gson.annotations.SerializedName

@Keep
data class DiscoverBuyShowCategoryData(
	@SerializedName("class_id")
	val classId: Int?,
	@SerializedName("class_name")
	val className: String?,
	@SerializedName("seat_id")
	val seatId: String?,
	@SerializedName("image")
	val image: String?,
	var isChecked: Boolean = false,
	var isLastCheck: Boolean = false,
)
