/*
 * Gson response model in which the JSON "toast" number is read into the Int hintType, beside a
 * nullable list of company entries.
 */
package com.kotlin.api.domain.order

import androidx.annotation.Keep
import com.google.gson.annotations.SerializedName

@Keep
data class CollectDomicileCompanyApiData(
    @SerializedName("toast")
    val hintType: Int?,
    @SerializedName("list")
    val collectDomicileCompanyList: List<CollectDomicileCompanyList>?
)
