package com.kotlin.api.domain.special

import com.google.gson.annotations.SerializedName

/**
 * @描述: 限时活动分享信息
 *
 */
data class SpecialShareInfoApiData(

    //分享链接
    @SerializedName("share_url")
    val shareUrl: String?,

    //分享内容
    @SerializedName("share_desc")
    val shareContent: String?,

    //分享文章标题
    @SerializedName("share_title")
    val shareTitle: String?,
)
