/*
 * Shopping section: a title plus its tab entries, which are parsed from the datas key into
 * DiscoverShoppingTitle items.
 */
package com.kotlin.api.domain.discover

import androidx.annotation.Keep
import com.google.gson.annotations.SerializedName

@Keep
class DiscoverShoppingData(
    //标题
    @SerializedName("title")
    val title: String?,
    @SerializedName("datas")
    val titleList:List<DiscoverShoppingTitle>?,
)
