/*
 * Wraps one countdown template entry from JSON: its configs, its datas payload and its item id.
 */
package com.kotlin.api.domain.template

import androidx.annotation.Keep
import com.google.gson.annotations.SerializedName

/**
 * Every key is optional; under Gson a missing key leaves its property null.
 */
@Keep
data class TemplateCountDownApiData(
    @SerializedName("configs")
    val config: SpecialCountDownConfigApi?,
    @SerializedName("datas")
    val data: CountDownProviderDataApi?,
    @SerializedName("item_id")
    val itemId: String?
)
