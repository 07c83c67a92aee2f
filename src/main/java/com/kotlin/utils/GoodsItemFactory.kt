/*
 * Turns the recommended goods returned by the API into list items, one per input and in the same
 * order. The single builder reads the app language, the new-user and mini program flags and the
 * long-press hint prefs once per item. It fills each TemplateGoodsItemEntity with defaults, so
 * most missing strings become empty strings and missing numbers or flags get fixed fallbacks.
 */
package com.kotlin.utils

import androidx.core.text.HtmlCompat
import app.util.priceSpanned
import com.chad.library.adapter.base.entity.MultiItemEntity
import com.finddreams.languagelib.MultiLanguageUtil
import com.kotlin.api.domain.goods.GoodsApiData
import com.kotlin.api.domain.template.TemplateConfigApiData
import com.kotlin.template.entity.TemplateGoodsItemEntity
import com.kotlin.template.mapper.TemplateMapper.buildConfig
import com.veldadex.mobimarketsim.common.MyApplication
import com.veldadex.mobimarketsim.common.AppPrefs

object GoodsItemFactory {

/**
 * 商品 Item 映射
 * 将 API 实体 (GoodsApiData) 组装成 UI 渲染用的领域模型 (TemplateGoodsItemEntity)
 *
 * @param isFirstItemGuide 当前列表是否需要第一项加三指操作引导
 * @param templateType 当前页面的类型
 * @param configApiData 模板配置
 * @param guessYouLikeGoodsList 商品集合
 * @return 组装完成的 Item 列表
 */
fun buildGoodsItems(
    isFirstItemGuide: Boolean,
    templateType: Int,
    configApiData: TemplateConfigApiData?,
    guessYouLikeGoodsList: List<GoodsApiData>
): List<MultiItemEntity> {
    // Items are added in input order, so an empty goods list returns an empty list.
    val items = ArrayList<MultiItemEntity>()
    val languageId = MultiLanguageUtil.getInstance().languageType
    // Only language type 1 counts as the Chinese environment; any other id gives false.
    val isChinaEnv = languageId == 1

    guessYouLikeGoodsList.forEachIndexed { index, guessYouLikeGoods ->
        // 如果需要第一个商品提示
        val currentItemShowGuide = index == 0 && isFirstItemGuide &&
                if (templateType == 1) {
                    // Template type 1 checks the centre hint pref and every other type checks the
                    // cart one. The guide is shown only while that pref is false, only for index
                    // 0, and only when the caller passed isFirstItemGuide as true.
                    !AppPrefs.getInstance(MyApplication.getAppContext()).isFirstShowLongPressHintCenter
                } else {
                    !AppPrefs.getInstance(MyApplication.getAppContext()).isFirstShowLongPressHintCart
                }

        // buildConfig is called once for each item with the same configApiData. Freight falls back
        // to 1F when missing or unparseable: "abc" gives 1F and "12.5" gives 12.5F. A tagType of
        // "2" gives position 2, while null or non-numeric gives 0. videoMark counts only when it
        // is non-empty and not "0". clickNeedIntoBigPictureMode is true when either the goods or
        // the config sets goodsClickJumpType to "1".
        items.add(
            TemplateGoodsItemEntity(
                config = buildConfig(configApiData),
                isCNEnvironment = isChinaEnv,
                goodsId = guessYouLikeGoods.goodsId ?: "",
                goodsInCategoryId = guessYouLikeGoods.goodsInCategoryId ?: "",
                goodsCommonId = guessYouLikeGoods.goodsCommonId ?: "",
                goodsImageUrl = guessYouLikeGoods.goodsImage ?: "",
                goodsActivityTagPosition = guessYouLikeGoods.tagType?.toIntOrNull() ?: 0,
                goodsActivityTagImageUrl = guessYouLikeGoods.tagImageUrl,
                goodsHaveVideo = guessYouLikeGoods.videoMark?.isNotEmpty() == true && guessYouLikeGoods.videoMark != "0",
                goodsName = guessYouLikeGoods.goodsName ?: "",
                /** 黄标签 */
                goodsYellowPromotionText = guessYouLikeGoods.yellowTagName,
                /** 绿标签 */
                goodsGreenPromotionText = guessYouLikeGoods.greenTagName,
                goodsRedPromotionText = guessYouLikeGoods.redTagName,
                goodsPrice = if (guessYouLikeGoods.userIsNewUser == "1" || MyApplication.miniProgramType == "1") {
                    // New users and mini program type "1" get the new-user price, falling back to
                    // the normal price and then to an empty string. For example, a null new-user
                    // price with goodsPrice "9.9" yields "9.9".
                    guessYouLikeGoods.goodsPriceForNewUser ?: guessYouLikeGoods.goodsPrice ?: ""
                } else {
                    guessYouLikeGoods.goodsPrice ?: ""
                },
                goodsPriceSpanned = (if (guessYouLikeGoods.userIsNewUser == "1" || MyApplication.miniProgramType == "1") {
                    // Makes the same choice as goodsPrice, so the spanned text always shows the
                    // same price string as the plain field.
                    guessYouLikeGoods.goodsPriceForNewUser ?: guessYouLikeGoods.goodsPrice ?: ""
                } else {
                    guessYouLikeGoods.goodsPrice ?: ""
                }).priceSpanned(),
                goodsFreight = guessYouLikeGoods.goodsFrightPrice?.toFloatOrNull() ?: 1F,
                /**是否展示用券价 */
                goodsNeedShowUseVoucherPriceText = guessYouLikeGoods.showUseVoucherPriceText ?: false,
                /**是否展示用券价图标 */
                goodsNeedShowVoucherIcon = guessYouLikeGoods.voucherIcon == "1",
                goodsMarkingPrice = guessYouLikeGoods.goodsMarketPrice ?: "",
                goodsSaleCountDesc = HtmlCompat.fromHtml(guessYouLikeGoods.goodsSaleDescText ?: "", HtmlCompat.FROM_HTML_MODE_LEGACY, null, null),
                goodsNeedShowLookSimilarGoods = guessYouLikeGoods.needShowLookSimilar ?: true,
                goodsTypeIsGuessYouLike = true,
                goodsNeedDisplayLongPressGuideAnim = currentItemShowGuide,
                /** 是否显示 ab 实验标签 */
                goodsNeedDisplayGuessYouLikeOperateUI = false,
                seatId = guessYouLikeGoods.seatId ?: "",
                goodsLabel = guessYouLikeGoods.goodsLabel ?: "",
                sceneId = guessYouLikeGoods.sceneId ?: "",
                serviceFlow = guessYouLikeGoods.serviceFlow ?: "",
                recallMethod = guessYouLikeGoods.recallMethod ?: "",
                rankMethod = guessYouLikeGoods.rankMethod ?: "",
                abId = guessYouLikeGoods.abId ?: "",
                abVersion = guessYouLikeGoods.abVersion ?: "",
                abWhiteList = guessYouLikeGoods.abWhiteList ?: "",
                abValue = guessYouLikeGoods.abValue ?: "",
                recommendAlgorithmVersion = guessYouLikeGoods.recommendAlgorithmVersion,
                clickNeedIntoBigPictureMode = guessYouLikeGoods.goodsClickJumpType == "1" || configApiData?.goodsClickJumpType == "1",
            ))
    }
    return items
}
}
