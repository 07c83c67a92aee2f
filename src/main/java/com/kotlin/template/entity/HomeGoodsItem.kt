/*
 * Holds one goods entry as immutable values: image and tag data, name, prices and a set of string
 * identifiers that are only stored and printed here.
 */
package com.kotlin.template.entity

/**
 * Every property is non-null, so each caller must supply all 21 values; prices are Strings, so no
 * numeric parsing or arithmetic happens here.
 */
data class HomeGoodsItem(
    val goodsId: String,
    val goodsCommonId: String,
    val imageUrl: String,
    val imageTagUrl: String,
    val imageTagPosition: Int,
    val haveVideo: Boolean,
    val goodsName: String,
    val promotionName: String,
    val goodsPrice: String,
    val goodsMarkingPrice: String,
    val eventId: String,
    val modelVersion: String,
    val sceneId: String,
    val serviceFlow: String,
    val recallMethod: String,
    val rankMethod: String,
    val abId: String,
    val abVersion: String,
    val abWhiteList: String,
    val abValue: String,
    val clickNeedIntoBigPictureMode: Boolean
) {
    /**
     * Lists every property in declaration order, but labels the output Home7Item rather than with
     * the class name.
     */
    override fun toString(): String =
        "Home7Item(goodsId=$goodsId, goodsCommonId=$goodsCommonId, imageUrl=$imageUrl, imageTagUrl=$imageTagUrl" +
            ", imageTagPosition=$imageTagPosition, haveVideo=$haveVideo, goodsName=$goodsName, promotionName=$promotionName" +
            ", goodsPrice=$goodsPrice, goodsMarkingPrice=$goodsMarkingPrice, eventId=$eventId, modelVersion=$modelVersion" +
            ", sceneId=$sceneId, serviceFlow=$serviceFlow, recallMethod=$recallMethod, rankMethod=$rankMethod, abId=$abId" +
            ", abVersion=$abVersion, abWhiteList=$abWhiteList, abValue=$abValue, clickNeedIntoBigPictureMode=$clickNeedIntoBigPictureMode" +
            ")"
}
