/*
 * Pairs a template's display settings from TemplateConfigApiData with its entry payload and item
 * id.
 */
package com.kotlin.api.domain.template

import androidx.annotation.Keep
import com.google.gson.annotations.SerializedName

/**
 * Uses the same configs/datas/item_id key layout as the countdown wrapper, differing only in
 * types.
 */
@Keep
data class TemplateEntryApiData(
    @SerializedName("configs")
    val config: TemplateConfigApiData?,
    @SerializedName("datas")
    val entryData: EntryData?,
    @SerializedName("item_id")
    val itemId: String?,
)
