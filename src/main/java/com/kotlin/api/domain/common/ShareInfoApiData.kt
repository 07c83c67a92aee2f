package com.kotlin.api.domain.common

import androidx.annotation.Keep
import com.google.gson.annotations.SerializedName

/**
 * 分享数据
 *
 */
@Keep
data class ShareInfoApiData(

    @SerializedName("cover")
    val shareIconUrl: String?,

    @SerializedName("url")
    val shareUrl: String?,

    @SerializedName("content")
    val shareContent: String?,

    @SerializedName("title")
    val shareTitle: String?
)
