package com.kotlin.api.domain.goods.goodsdetail

import androidx.annotation.Keep
import com.google.gson.annotations.SerializedName

/**
 * 商品详情页面-商品分享信息模型
 */
@Keep
data class GoodsShareInfo(
    @SerializedName(value = "goods_share_img")
    val shareImg: String?, //商品分享图片url

    @SerializedName(value = "goods_share_content")
    val shareContent: String?, //商品分享文案

    @SerializedName(value = "goods_share_url")
    val shareUrl: String?, //商品分享url

    @SerializedName(value = "goods_share_title")
    val shareTitle: String?, //商品分享标题

    @SerializedName(value = "mini_program_path")
    val miniProgramPath: String?, //小程序地址

    @SerializedName(value = "mini_program_id")
    val miniProgramId: String?, //小程序ID
)
