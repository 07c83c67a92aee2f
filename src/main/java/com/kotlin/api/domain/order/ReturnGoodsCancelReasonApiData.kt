/*
 * Holds one cancel reason option for returned goods: its id and its text.
 */
package com.kotlin.api.domain.order

import androidx.annotation.Keep
import com.google.gson.annotations.SerializedName

/**
 * reasonId is kept as a string, not a number, and both fields may be null.
 */
@Keep
class ReturnGoodsCancelReasonApiData(
    /**
     * 原因id
     */
    @SerializedName("id")
    val reasonId: String?,
    /**
     * 取消原因
     */
    @SerializedName("reason")
    val reason: String?
)
