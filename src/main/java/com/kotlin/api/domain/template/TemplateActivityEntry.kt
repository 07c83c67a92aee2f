/*
 * Gson-mapped activity-entry section; TemplateApiData.templateType maps its style, read from the
 * JSON "layout" key, "limit" or "hot" to a view type.
 */
package com.kotlin.api.domain.template

import androidx.annotation.Keep
import com.google.gson.annotations.SerializedName

@Keep
data class TemplateActivityEntry(
    @SerializedName("layout")
    val style: String? = "limit",
    @SerializedName("configs")
    val config: TemplateConfigApiData?,
    @SerializedName("datas")
    val activityData: ActivityEntryData?,
    @SerializedName("item_id")
    val itemId: String?
)
