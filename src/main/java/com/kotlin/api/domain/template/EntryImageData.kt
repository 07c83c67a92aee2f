/*
 * An image group parsed by Gson, with a title, a jump config, a seat id and a nullable list of
 * EntryImageItemData.
 */
package com.kotlin.api.domain.template

import androidx.annotation.Keep
import com.google.gson.annotations.SerializedName

@Keep
data class EntryImageData(
    @SerializedName("title")
    val title: String?,//标题
    @SerializedName("jump_config")
    val jumpConfig: JumpConfigApiData?,
    @SerializedName("images")
    val images: List<EntryImageItemData>?,
    @SerializedName("seat_id")
    val seatId: String?
)
