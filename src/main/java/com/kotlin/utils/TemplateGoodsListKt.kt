/*
 * Turns recommendation API data into multi-item entities for a template list adapter. Banner data
 * becomes a single top-banner entity, guess-you-like goods become one goods entity each, and topic
 * data is spliced into an existing list at evenly spaced positions. Every builder calls
 * buildConfig(data) to attach the template config to what it produces, and nullable API fields are
 * replaced with "", 0, false or 1.0f. insertTemplateSections changes and returns the list it is
 * given, and it does nothing on an empty list, so that list has to hold its items already.
 */
package com.kotlin.utils

import androidx.core.text.HtmlCompat
import app.util.priceSpanned
import com.chad.library.adapter.base.entity.MultiItemEntity
import com.finddreams.languagelib.MultiLanguageUtil
import com.kotlin.api.domain.goods.GoodsApiData
import com.kotlin.api.domain.recommend.RecommendBannerApiData
import com.kotlin.api.domain.recommend.RecommendTopicApiData
import com.kotlin.api.domain.template.TemplateConfigApiData
import com.kotlin.template.entity.BannerImageData
import com.kotlin.template.entity.TemplateGoodMarketEntity
import com.kotlin.template.entity.TemplateGoodsItemEntity
import com.kotlin.template.entity.TemplateTopBannerEntity
import com.kotlin.template.entity.TemplateTopListEntity
import com.kotlin.template.mapper.TemplateMapper.buildConfig
import com.veldadex.mobimarketsim.common.MyApplication

/** 将推荐 Banner 列表转为模板 Banner 项 */
fun buildRecommendTemplateList(
    list: List<com.kotlin.api.domain.recommend.RecommendBannerApiData>?,
    data: TemplateConfigApiData?,
): List<MultiItemEntity> {
    val result = mutableListOf<MultiItemEntity>()
    // Null or empty input gives an empty result, so no banner entity is built with zero images.
    if (list.isNullOrEmpty()) return result
    val bannerConfig = buildConfig(data)
    // Each missing field becomes "", so BannerImageData only ever receives strings.
    val bannerList = list.map { d ->
        BannerImageData(
            d.bannerImageUrl ?: "",
            d.bannerTargetType ?: "",
            d.bannerTargetValue ?: "",
            d.bannerSeatId ?: ""
        )
    }
    // All banners go into one entity, so a non-empty input always yields a one-element list.
    result.add(TemplateTopBannerEntity(bannerConfig, bannerList))
    return result
}

/** 将猜你喜欢商品列表转为模板商品项 */
fun buildGuessYouLikeItems(
    data: TemplateConfigApiData?,
    guessYouLikeGoodsList: List<GoodsApiData>,
): List<MultiItemEntity> {
    val out = mutableListOf<MultiItemEntity>()
    // The language check runs once per call, and only languageType 1 counts as Chinese.
    val isChinese = (MultiLanguageUtil.getInstance().languageType == 1)

    for (i in guessYouLikeGoodsList.indices) {
        val d = guessYouLikeGoodsList[i]
        // buildConfig is called again for each goods item, not once per call.
        val config = buildConfig(data)
        // Defaults apply when fields are missing or unparsable: the tag position is 0 when tagType
        // is not an integer, and the freight is 1.0f. The video flag is set for any non-empty
        // videoMark other than "0", so "2" gives true. Big-picture mode is on if either the item
        // or the config has goodsClickJumpType "1".
        val itemEntity = TemplateGoodsItemEntity(
            isCNEnvironment = isChinese,
            goodsId = d.goodsId ?: "",
            goodsInCategoryId = d.goodsInCategoryId ?: "",
            goodsCommonId = d.goodsCommonId ?: "",
            goodsImageUrl = d.goodsImage ?: "",
            goodsActivityTagPosition = d.tagType?.toIntOrNull() ?: 0,
            goodsActivityTagImageUrl = d.tagImageUrl,
            goodsHaveVideo = (!d.videoMark.isNullOrEmpty() && d.videoMark != "0"),
            goodsName = d.goodsName ?: "",
            goodsYellowPromotionText = d.yellowTagName,
            goodsGreenPromotionText = d.greenTagName,
            goodsRedPromotionText = d.redTagName,
            goodsPrice = if (d.userIsNewUser == "1" || MyApplication.miniProgramType == "1") {
                // New users, or miniProgramType "1", get the new-user price and fall back to the
                // normal price. For example, with userIsNewUser "1", no new-user price and
                // goodsPrice "9.90", the result is "9.90".
                d.goodsPriceForNewUser ?: d.goodsPrice ?: ""
            } else {
                d.goodsPrice ?: ""
            },
            goodsPriceSpanned = (
                if (d.userIsNewUser == "1" || MyApplication.miniProgramType == "1") {
                    // This repeats the selection above so that the spanned text shows the same
                    // price as goodsPrice. Change both together.
                    d.goodsPriceForNewUser ?: d.goodsPrice ?: ""
                } else {
                    d.goodsPrice ?: ""
                }
            ).priceSpanned(),
            goodsFreight = d.goodsFrightPrice?.toFloatOrNull() ?: 1.0f,
            goodsNeedShowUseVoucherPriceText = d.showUseVoucherPriceText ?: false,
            goodsNeedShowVoucherIcon = (d.voucherIcon == "1"),
            goodsMarkingPrice = d.goodsMarketPrice ?: "",
            goodsSaleCountDesc = HtmlCompat.fromHtml(
                d.goodsSaleDescText ?: "",
                HtmlCompat.FROM_HTML_MODE_LEGACY
            ),
            goodsNeedShowLookSimilarGoods = d.needShowLookSimilar ?: false,
            goodsTypeIsGuessYouLike = true,
            goodsNeedDisplayLongPressGuideAnim = false,
            goodsNeedDisplayGuessYouLikeOperateUI = false,
            seatId = d.seatId ?: "",
            goodsLabel = d.goodsLabel ?: "",
            sceneId = d.sceneId ?: "",
            serviceFlow = d.serviceFlow ?: "",
            recallMethod = d.recallMethod ?: "",
            rankMethod = d.rankMethod ?: "",
            abId = d.abId ?: "",
            abVersion = d.abVersion ?: "",
            abWhiteList = d.abWhiteList ?: "",
            abValue = d.abValue ?: "",
            recommendAlgorithmVersion = d.recommendAlgorithmVersion,
            clickNeedIntoBigPictureMode = (d.goodsClickJumpType == "1" || data?.goodsClickJumpType == "1"),
            config = config
        )
        out.add(itemEntity)
    }
    // Items come out one per goods entry in input order, and an empty input gives an empty list.
    return out
}

/**
 * Builds the same entities as buildGuessYouLikeItems field for field, so a change to one mapping
 * needs the same change in the other.
 */
fun buildGuessYouLikeItemsByFlag(
    flag: Boolean,
    data: TemplateConfigApiData?,
    guessYouLikeGoodsList: List<GoodsApiData>,
): List<MultiItemEntity> {
    val out = mutableListOf<MultiItemEntity>()
    val isChinese = (MultiLanguageUtil.getInstance().languageType == 1)

    for (i in guessYouLikeGoodsList.indices) {
        val d = guessYouLikeGoodsList[i]
        val config = buildConfig(data)
        val itemEntity = TemplateGoodsItemEntity(
            isCNEnvironment = isChinese,
            goodsId = d.goodsId ?: "",
            goodsInCategoryId = d.goodsInCategoryId ?: "",
            goodsCommonId = d.goodsCommonId ?: "",
            goodsImageUrl = d.goodsImage ?: "",
            goodsActivityTagPosition = d.tagType?.toIntOrNull() ?: 0,
            goodsActivityTagImageUrl = d.tagImageUrl,
            goodsHaveVideo = (!d.videoMark.isNullOrEmpty() && d.videoMark != "0"),
            goodsName = d.goodsName ?: "",
            goodsYellowPromotionText = d.yellowTagName,
            goodsGreenPromotionText = d.greenTagName,
            goodsRedPromotionText = d.redTagName,
            goodsPrice = if (d.userIsNewUser == "1" || MyApplication.miniProgramType == "1") {
                // Same price rule as above: a new user or miniProgramType "1" prefers
                // goodsPriceForNewUser.
                d.goodsPriceForNewUser ?: d.goodsPrice ?: ""
            } else {
                d.goodsPrice ?: ""
            },
            goodsPriceSpanned = (
                if (d.userIsNewUser == "1" || MyApplication.miniProgramType == "1") {
                    d.goodsPriceForNewUser ?: d.goodsPrice ?: ""
                } else {
                    d.goodsPrice ?: ""
                }
            ).priceSpanned(),
            goodsFreight = d.goodsFrightPrice?.toFloatOrNull() ?: 1.0f,
            goodsNeedShowUseVoucherPriceText = d.showUseVoucherPriceText ?: false,
            goodsNeedShowVoucherIcon = (d.voucherIcon == "1"),
            goodsMarkingPrice = d.goodsMarketPrice ?: "",
            goodsSaleCountDesc = HtmlCompat.fromHtml(
                d.goodsSaleDescText ?: "",
                HtmlCompat.FROM_HTML_MODE_LEGACY
            ),
            goodsNeedShowLookSimilarGoods = d.needShowLookSimilar ?: false,
            goodsTypeIsGuessYouLike = true,
            goodsNeedDisplayLongPressGuideAnim = false,
            goodsNeedDisplayGuessYouLikeOperateUI = false,
            seatId = d.seatId ?: "",
            goodsLabel = d.goodsLabel ?: "",
            sceneId = d.sceneId ?: "",
            serviceFlow = d.serviceFlow ?: "",
            recallMethod = d.recallMethod ?: "",
            rankMethod = d.rankMethod ?: "",
            abId = d.abId ?: "",
            abVersion = d.abVersion ?: "",
            abWhiteList = d.abWhiteList ?: "",
            abValue = d.abValue ?: "",
            recommendAlgorithmVersion = d.recommendAlgorithmVersion,
            clickNeedIntoBigPictureMode = (d.goodsClickJumpType == "1" || data?.goodsClickJumpType == "1"),
            config = config
        )
        out.add(itemEntity)
    }
    return out
}

/** 按列表长度与专题数量之比，把榜单 / 市场专题项均匀插入列表 */
fun insertTemplateSections(
    list: MutableList<MultiItemEntity>,
    recommendTopicList: List<RecommendTopicApiData>?,
    startMarketIndex: Int,
    data: TemplateConfigApiData?,
): MutableList<MultiItemEntity> {
    if (recommendTopicList.isNullOrEmpty()) return list
    // An empty target list is returned unchanged with nothing inserted.
    if (recommendTopicList.isEmpty() || list.isEmpty()) return list

    // Integer division: 10 items and 3 topics give a ratio of 3, so the target positions are 3, 6
    // and 9. A list shorter than the topic list gives 0, so each entity is inserted at position 0,
    // ahead of the ones before it.
    val ratio = list.size / recommendTopicList.size
    // Counts market topics only, starting from the caller's value. The advanced count stays local
    // to this call.
    var marketIndex = startMarketIndex

    for ((topicIndex, topic) in recommendTopicList.withIndex()) {
        // Topics that are neither "top" nor "market" produce null and are skipped. topicIndex
        // still advances, so later topics keep their slots.
        val insertEntity: MultiItemEntity? = when (topic.topicType) {
            "top" -> {
                val config = buildConfig(data)
                TemplateTopListEntity(
                    imageUrl = topic.topicImageUrl ?: "",
                    titleName = topic.topicTitle ?: "",
                    titleDescription = topic.topicDescription ?: "",
                    typeName = topic.topicName ?: "",
                    rank = topic.rank ?: "",
                    setId = topic.seatId ?: "",
                    config = config
                )
            }

            "market" -> {
                val config = buildConfig(data)
                // The background type cycles through four values: a start of 5 gives 1 for the
                // first market topic, then 2.
                val marketEntity = TemplateGoodMarketEntity(
                    imageUrl = topic.topicImageUrl ?: "",
                    titleName = topic.topicTitle ?: "",
                    titleDescription = topic.topicDescription ?: "",
                    typeName = topic.topicName ?: "",
                    goodMarketBackgroundType = marketIndex % 4,
                    setId = topic.seatId ?: "",
                    rank = topic.rank.orEmpty(),
                    config = config
                )
                // The increment comes after the entity is built, so the first market topic uses
                // startMarketIndex itself.
                marketIndex += 1
                marketEntity
            }

            else -> null
        }
        if (insertEntity != null) {
            // Positions are counted against the list as it grows. With ratio 3, the first topic
            // lands after 3 original items, but the one aimed at 6 lands after only 5 originals,
            // because the first insertion shifted them.
            val insertPos = (topicIndex + 1) * ratio
            // Using topicIndex + 1 keeps the first topic off the head of the list when the ratio
            // is at least 1. A position equal to size appends, and any larger position is skipped.
            if (insertPos <= list.size) list.add(insertPos, insertEntity)
        }
    }
    // Returns the same instance that was passed in and changed, not a copy.
    return list
}
