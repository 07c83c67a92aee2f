/*
 * Models one entry of an icon block's datas list: title, jump target, seat id, image list and gc
 * ids.
 */
package com.kotlin.api.domain.template

import androidx.annotation.Keep
import com.google.gson.annotations.SerializedName

/**
 * Shares the TemplateHome24GCId type with TemplateHome24Item.
 */
@Keep
data class TemplateIconItemApiData(
	@SerializedName("title") val title: String?,
	@SerializedName("jump_config") val jumpConfig: JumpConfigApiData?,
	@SerializedName("seat_id") val seatId: String?,
	@SerializedName("images") val imageData: List<TemplateIconImagesData>?,
	@SerializedName("gc_ids") val gcIds: List<TemplateHome24GCId>?,
)
