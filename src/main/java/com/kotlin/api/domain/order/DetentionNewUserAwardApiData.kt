package com.kotlin.api.domain.order

import androidx.annotation.Keep
import com.google.gson.annotations.SerializedName

/**
 * Description：新用户挽留奖励
 */
@Keep
data class DetentionNewUserAwardApiData(
    //挽留标题
    @SerializedName("title")
    val detentionTitle: String?,

    //奖励金额
    @SerializedName("amount")
    val awardAmount: String?,

    //挽留内容
    @SerializedName("content")
    val detentionContent: String?


)
