/*
 * Gson fills this holder from the JSON keys configs, title, special_id and item; any key that is
 * absent leaves its property null.
 */
package com.kotlin.api.domain.template

import androidx.annotation.Keep
import com.google.gson.annotations.SerializedName

@Keep
data class TemplateHome24ApiData(@SerializedName("configs") val config: TemplateConfigApiData?, @SerializedName("title") val title: String?, @SerializedName("special_id") val specialId: String?, @SerializedName("item") val itemList: MutableList<TemplateHome24Item?>?)
