/*
 * Holds the Gson-parsed special banner list, UI config, sign URL and floating data; any field
 * stays null when its JSON key is absent.
 */
package com.kotlin.api.domain.main.home

import androidx.annotation.Keep
import com.google.gson.annotations.SerializedName

/**
 * Keep stops code shrinking from stripping or renaming this class, which Gson builds by
 * reflection.
 */
@Keep
data class SpecialConfigApiData(
    //专场列表
    @SerializedName(value = "top_info")
    val specialConfigList: List<SpecialApiData>?,
    @SerializedName(value = "configs")
    val uiConfig: SpecialUIConfigApiData?,
    @SerializedName(value = "sign_url")
    val signCenterUrl: String?,
    @SerializedName(value = "floating")
    val floatingObj: FloatingApiData?
)
