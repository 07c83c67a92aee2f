/*
 * Gson model of a multi-image template block, renaming JSON keys to Kotlin properties.
 */
package com.kotlin.api.domain.template

import androidx.annotation.Keep
import com.google.gson.annotations.SerializedName

/**
 * Missing JSON keys leave fields null.
 */
@Keep
data class TemplateMultiImageApiData(
    @SerializedName("layout")
    val style: String?,
    @SerializedName("configs")
    val config: TemplateConfigApiData?,
    @SerializedName("datas")
    val imageItemList: List<MultiImageItemApiData>?,
    @SerializedName("item_id")
    val itemId: String?,
)
