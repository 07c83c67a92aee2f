/*
 * Carries one countdown item's data: only time is non-null, and configs nests the display
 * settings.
 */
package com.kotlin.common.providers.entity

import androidx.annotation.Keep

@Keep
class CountDownProviderEntity(
	val configs: Configs?,
	val startTime: Long?,
	val seat_id: String?,
	val image: String?,
	val item_id: String?,
	val end_time: Long?,
	val template: String?,
	val title: String?,
	val time: Long
)
