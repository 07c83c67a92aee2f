/*
 * Gson-parsed page of DiscoverSydeVoEntity items. As a data class it gets equals, copy and
 * toString, and its list is mutable.
 */
package com.kotlin.api.domain.discover

import androidx.annotation.Keep
import com.google.gson.annotations.SerializedName

@Keep
data class DiscoverSydeVoApiData(
    @SerializedName("has_more")
    val hasMoreDiscoverSydeVo: Boolean?,
    @SerializedName("item")
    val discoverSydeVoList: MutableList<DiscoverSydeVoEntity>?
)
