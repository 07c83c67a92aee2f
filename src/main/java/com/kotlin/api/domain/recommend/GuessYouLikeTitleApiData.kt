/*
 * Gson model holding only the optional template config read from the "configs" key.
 */
package com.kotlin.api.domain.recommend

import com.google.gson.annotations.SerializedName
import com.kotlin.api.domain.template.TemplateConfigApiData

data class GuessYouLikeTitleApiData(
        @SerializedName("configs")
        val config: TemplateConfigApiData?
)
