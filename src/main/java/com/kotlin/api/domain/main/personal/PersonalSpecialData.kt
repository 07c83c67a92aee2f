/*
 * Describes one special section parsed by Gson: id, title, image and an optional list of content
 * items.
 */
package com.kotlin.api.domain.main.personal

import androidx.annotation.Keep
import com.google.gson.annotations.SerializedName

/**
 * isShowTitle is kept as a String, so callers compare text rather than a boolean.
 */
@Keep
data class PersonalSpecialData(
    @SerializedName("id")
    val id: String?,
    @SerializedName("title")
    val title: String?,
    @SerializedName("image")
    val image: String?,
    @SerializedName("is_show_title")
    val isShowTitle: String?,
    @SerializedName("content")
    val contentList: List<PersonalSpecialDataContent>?
)
