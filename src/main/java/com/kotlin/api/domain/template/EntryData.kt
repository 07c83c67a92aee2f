/*
 * Groups the parts of an entry as Gson reads them: lists under adv_item and image_item, and one
 * news object. Any of them may be null.
 */
package com.kotlin.api.domain.template

import androidx.annotation.Keep
import com.google.gson.annotations.SerializedName

@Keep
data class EntryData(
    @SerializedName("adv_item")
    val entryAdvData: List<EntryAdvData>?,
    @SerializedName("image_item")
    val entryImageData: List<EntryImageData>?,
    @SerializedName("news")
    val entryNewsData: EntryNewsData?
)
