/*
 * One image in a group, with its price, which arrives as a string rather than a number.
 */
package com.kotlin.api.domain.template

import androidx.annotation.Keep
import com.google.gson.annotations.SerializedName

@Keep
data class EntryImageItemData (
    @SerializedName("image_url") val imageUrl:String?,
    @SerializedName("price") val price:String?,
)
