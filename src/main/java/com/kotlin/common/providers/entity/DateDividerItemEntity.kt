/*
 * Wraps a date string as a row in a multi-type list.
 */
package com.kotlin.common.providers.entity

import androidx.annotation.Keep
import com.chad.library.adapter.base.entity.MultiItemEntity

/**
 * description: 日期分割器
 */
@Keep
data class DateDividerItemEntity(
	val date: String,
) : MultiItemEntity {
	/**
	 * The fixed type code lets the list adapter choose the divider layout for this row.
	 */
	override fun getItemType(): Int {
		return 1000023
	}
}
