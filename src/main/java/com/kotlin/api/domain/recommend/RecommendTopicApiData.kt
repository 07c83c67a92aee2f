package com.kotlin.api.domain.recommend

import com.google.gson.annotations.SerializedName

/**
 * 描述 :首页推荐专题实体类
 */
data class RecommendTopicApiData(
    @SerializedName("type") val topicType:String?,//专题展示类型
    @SerializedName("image") val topicImageUrl:String?,//展示所用图片链接
    @SerializedName("title") val topicTitle:String?,//标题
    @SerializedName("type_name") val topicName:String?,//专题名称
    @SerializedName("type_desc") val topicDescription:String?,//描述
    @SerializedName("goods_id") val goodsId:String?,//商品id
    @SerializedName("rank") val rank:String?,//主题位置排序
    @SerializedName("seat_id") val seatId:String?//专题的id
)
