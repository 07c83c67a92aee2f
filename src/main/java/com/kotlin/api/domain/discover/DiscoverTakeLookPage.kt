/*
 * Gson-mapped page that reads the JSON keys has_more and item into two nullable fields.
 */
package com.kotlin.api.domain.discover

import com.google.gson.annotations.SerializedName

class DiscoverTakeLookPage(
        @field:SerializedName("has_more") val hasMore: Boolean?,
        @field:SerializedName("item") val items: List<DiscoverTakeLookEntity>?,
)
