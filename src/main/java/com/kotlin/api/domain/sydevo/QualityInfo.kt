/*
 * Holds four nullable Strings that Gson reads from cate_id, gc_id, cate_name and cate_name_han,
 * and leaves null when a key is absent.
 */
package com.kotlin.api.domain.sydevo

import androidx.annotation.Keep
import com.google.gson.annotations.SerializedName

@Keep
data class QualityInfo(
	@SerializedName("cate_id")
	val cateId: String?,
	@SerializedName("gc_id")
	val gcId: String?,
	@SerializedName("cate_name")
	val cateName: String?,
	@SerializedName("cate_name_han")
	val cateNameHan: String?
)
