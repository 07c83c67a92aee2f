/*
 * One entry of CollectDomicileCompanyApiData's list, holding name, code and type strings, any of
 * which may be null.
 */
package com.kotlin.api.domain.order

import androidx.annotation.Keep
import com.google.gson.annotations.SerializedName

@Keep
data class CollectDomicileCompanyList(
    @SerializedName("name")
    val companyName: String?,
    @SerializedName("code")
    val companyCode: String?,
    @SerializedName("type")
    val companyType: String?
)
