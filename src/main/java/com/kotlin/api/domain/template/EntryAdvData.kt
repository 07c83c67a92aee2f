/*
 * One advert inside an entry: an image URL, its jump config and a seat id, each null when absent.
 */
package com.kotlin.api.domain.template

import androidx.annotation.Keep
import com.google.gson.annotations.SerializedName

@Keep
data class EntryAdvData (
    @SerializedName("image_url")
    val imageUrl:String?,
    @SerializedName("jump_config")
    val jumpConfig:JumpConfigApiData?,
    @SerializedName("seat_id")
    val seatId:String?
)
