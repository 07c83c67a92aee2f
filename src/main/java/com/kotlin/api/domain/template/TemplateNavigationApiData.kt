/*
 * Gson model of a navigation block; module_list nests further TemplateApiData blocks.
 */
package com.kotlin.api.domain.template

import androidx.annotation.Keep
import com.google.gson.annotations.SerializedName

/**
 * Unannotated layout reads the JSON key layout directly.
 */
@Keep
data class TemplateNavigationApiData(
    @SerializedName("configs")
    val navConfigs: NavConfigs?,
    @SerializedName("module_list")
    val moduleList: List<TemplateApiData>?,
    @SerializedName("datas")
    val navItem: List<NavItem>?,
    @SerializedName("item_id")
    val itemId: String?,
    val layout: String?
)
