package com.kotlin.api.domain.order

import androidx.annotation.Keep
import com.google.gson.annotations.SerializedName

/**
 * 退货退款方式
 *
 * @property id Int?
 * @property type Int?
 * @property desc String?
 * @property sort Int?
 * @property status Int?
 */
@Keep
data class ReturnMethodApiData(
    @SerializedName("id")
    val id: Int?,
    @SerializedName("type")
    val type: Int?,
    @SerializedName("desc")
    val desc: String?,
    @SerializedName("sort")
    val sort: Int?,
    @SerializedName("status")
    val status: Int?
)
