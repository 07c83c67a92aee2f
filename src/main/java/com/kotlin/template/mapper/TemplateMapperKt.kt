/*
 * Turns nullable template payloads from the API into the row entities that a multi-type list
 * adapter renders as MultiItemEntity. buildTemplates is the entry point: it reads each
 * TemplateApiData's templateType code, hands the matching sub-payload to one builder and
 * concatenates the results in input order. buildNavigation can call buildTemplates again for its
 * own module list. Most builders share buildConfig for background colour, corner flag and padding,
 * and fill missing text with empty strings or fixed colours. The object keeps no state, but the
 * countdown builders read SystemClock.elapsedRealtime and the goods builders read MyApplication
 * flags and the language setting, so output depends on when and where a builder runs.
 */
package com.kotlin.template.mapper

import android.os.SystemClock
import androidx.core.text.HtmlCompat
import app.util.formatPrice
import app.util.isValidText
import app.util.priceHtml
import app.util.priceSpanned

import app.util.splitList
import com.chad.library.adapter.base.entity.MultiItemEntity
import com.finddreams.languagelib.MultiLanguageUtil
import com.kotlin.api.domain.template.TemplateActivityEntry
import com.kotlin.api.domain.template.TemplateActivityGoodsApiData
import com.kotlin.api.domain.template.TemplateApiData
import com.kotlin.api.domain.template.TemplateConfigApiData
import com.kotlin.api.domain.template.TemplateCountDownApiData
import com.kotlin.api.domain.template.TemplateEntryApiData
import com.kotlin.api.domain.template.TemplateHome22ApiData
import com.kotlin.api.domain.template.TemplateIconApiData
import com.kotlin.api.domain.template.TemplateIconItemApiData
import com.kotlin.api.domain.template.TemplateMultiImageApiData
import com.kotlin.api.domain.template.TemplateNavigationApiData
import com.kotlin.api.domain.template.TemplateVouchApiData
import com.kotlin.api.domain.template.TemplateJigImageApiData
import com.kotlin.api.domain.template.TemplateGoodsApiData
import com.kotlin.page.FromPageInfo
import com.kotlin.template.TemplateConfig
import com.kotlin.template.entity.CountDownProviderData
import com.kotlin.template.entity.ImageEntity
import com.kotlin.template.entity.TemplateGoodsItemEntity
import com.kotlin.template.entity.TemplateSpecialEntity
import com.kotlin.template.entity.TemplateBReverseItem
import com.kotlin.template.entity.TemplateBReverseItemEntity
import com.kotlin.template.entity.BannerInfo
import com.kotlin.template.entity.TemplateBannerItemEntity
import com.kotlin.template.entity.TemplateSpecialCountDownEntity
import com.kotlin.template.entity.ClickEvent
import com.kotlin.template.entity.CountDownProviderConfig
import com.kotlin.template.entity.GoodsInfo2
import com.kotlin.template.entity.Home24GCId
import com.kotlin.template.entity.Voucher2
import com.kotlin.template.entity.Home30Goods
import com.kotlin.template.entity.TemplateHome22Entity
import com.kotlin.template.entity.WallBulletin
import com.kotlin.template.entity.HomeGoodsItem
import com.kotlin.template.entity.HomeBannerEntity
import com.kotlin.template.entity.TemplateHome24ItemEntity
import com.kotlin.template.entity.Home26TemplateEntity
import com.kotlin.template.entity.WallBulletinEntity
import com.kotlin.template.entity.Home29TemplateEntity
import com.kotlin.template.entity.IconImageData
import com.kotlin.template.entity.IconItemData
import com.kotlin.template.entity.TemplateHome30Entity
import com.kotlin.template.entity.ImageData
import com.kotlin.template.entity.TemplateHome32Entity
import com.kotlin.template.entity.ItemData
import com.kotlin.template.entity.LeftRightImage
import com.kotlin.template.entity.TemplateHome7ItemEntity
import com.kotlin.template.entity.LimitDiscountGoods2
import com.kotlin.template.entity.TemplateHome9Entity
import com.kotlin.template.entity.MultiActivityEntranceGoods
import com.kotlin.template.entity.TemplateMultiActivityEntryEntity
import com.kotlin.template.entity.PicInfo
import com.kotlin.template.entity.TemplateMultiPicItemEntity
import com.kotlin.template.entity.TemplateActivityGoodsInWarmItemEntity
import com.kotlin.template.entity.TemplateNavigationEntity
import com.kotlin.template.entity.TemplateActivityGoodsItemEntity
import com.kotlin.template.entity.TemplateActivityGoodsReduceIngItemEntity
import com.kotlin.template.entity.TemplateNavigationTitleEntity
import com.kotlin.template.entity.TemplateBItem
import com.kotlin.template.entity.TemplateBItemEntity
import com.kotlin.template.entity.Banner
import com.kotlin.template.entity.TopBottomImage
import com.kotlin.utils.JumpConfig
import com.kotlin.utils.dpToPx
import com.kotlin.utils.selectLocalizedString
import com.veldadex.mobimarketsim.common.MyApplication

/**
 * Stateless holder of builder functions; each call builds fresh entities from its argument and
 * nothing is cached between calls, so the same payload can be mapped again safely after a refresh.
 */
object TemplateMapper {

/**
 * Maps a multi-image payload to one banner entity with one BannerInfo per image item, in API
 * order; a null payload still yields an entity with a null config, the default ratio and no
 * banners.
 */
fun buildMultiImage(data: TemplateMultiImageApiData?, onFloor: Boolean = false): TemplateBannerItemEntity {
    val config: TemplateConfig? = buildConfig(data?.config)
    // The ratio stays a "w:h" string here and is not parsed, unlike the float ratios used by
    // buildSplitImage and buildSingleProduct.
    val ratio = data?.config?.dimensionImageRatio ?: "5:2"
    val banners = mutableListOf<BannerInfo>()
    // Each image's jump target is flattened into type and value strings, and a missing jumpConfig
    // gives two empty strings rather than dropping the image.
    data?.imageItemList?.forEach {
        banners.add(
            BannerInfo(
                it.imageUrl ?: "",
                it.jumpConfig?.targetType ?: "",
                it.jumpConfig?.targetValue ?: "",
                it.imageSeatId ?: "",
            )
        )
    }
    return TemplateBannerItemEntity(
        config,
        ratio,
        banners,
        onFloor
    )
}
/**
 * Builds a fixed three-slot image layout: the first three image items fill slots one to three, any
 * extra items are ignored and missing slots get an all-empty item.
 */
fun buildJigImage(
    data: TemplateJigImageApiData?,
    onFloor: Boolean = false
): TemplateBReverseItemEntity {
    val items = data?.imageItemList?.map {
        TemplateBReverseItem(
            it.imageUrl ?: "",
            it.jumpConfig?.targetType ?: "",
            it.jumpConfig?.targetValue ?: "",
            it.imageSeatId ?: ""
        )
    }
    // One shared blank item is reused for every missing slot, so with a single image the second
    // and third slots hold the same instance.
    val emptyItem = TemplateBReverseItem(
        "",
        "",
        "",
        ""
    )
    // getOrElse covers a short list and the trailing elvis covers a null list; for example two
    // images give slots image0, image1, emptyItem, and a null imageItemList gives three blank
    // slots.
    return TemplateBReverseItemEntity(
        buildConfig(data?.config), items?.getOrElse(0) { emptyItem } ?: emptyItem,
        items?.getOrElse(1) { emptyItem } ?: emptyItem,
        items?.getOrElse(2) { emptyItem } ?: emptyItem,
        onFloor
    )
}
/**
 * Builds a special image strip whose every entry carries the section-level title colour and circle
 * flag, together with section background, title and pixel paddings.
 */
fun buildSpecialImage(data: TemplateMultiImageApiData?, onFloor: Boolean = false): TemplateSpecialEntity {
    // Only the exact style "enlarge_arc" selects the arc type; any other value, including null,
    // falls back to the line type.
    val style = if (data?.style == "enlarge_arc") "SPECIAL_ARC_TYPE" else "SPECIAL_LINE_TYPE"
    val backgroundColor = data?.config?.backgroundColor ?: ""
    val backgroundImage = data?.config?.backgroundImageUrl ?: ""
    val title = data?.config?.templateTitle ?: ""
    val text_color = data?.config?.title_color ?: ""
    // Padding arrives as a string; an unparseable or missing value becomes 0f before dpToPx, and
    // toInt truncates the result toward zero.
    val topPadding = dpToPx(data?.config?.topPaddingDp?.toFloatOrNull() ?: 0f).toInt()
    val bottomPadding = dpToPx(data?.config?.bottomPaddingDp?.toFloatOrNull() ?: 0f).toInt()
    val imageItems = mutableListOf<ImageEntity>()
    // Inside this lambda data is already known non-null because the forEach ran through
    // data?.imageItemList, which is why data.config needs no safe call on data itself.
    data?.imageItemList?.forEach { item ->
        imageItems.add(
            ImageEntity(
                item.imageUrl ?: "",
                item.imageTitle ?: "",
                item.jumpConfig?.targetType ?: "",
                item.jumpConfig?.targetValue ?: "",
                item.imageSeatId ?: "",
                data.config?.imageTitleColor ?: "",
                data.config?.isCircle?:false
            )
        )
    }
    return TemplateSpecialEntity(imageItems, style, backgroundColor, backgroundImage, title, text_color, topPadding, bottomPadding, onFloor)
}
/**
 * Same three-slot rule as buildJigImage, but producing TemplateBItem values for the other layout
 * entity; extra images beyond the third are dropped and missing ones become blank items.
 */
fun buildJigEntity(data: TemplateJigImageApiData?, onFloor: Boolean = false): TemplateBItemEntity {
    val items = data?.imageItemList?.map {
        TemplateBItem(
            it.imageUrl ?: "",
            it.jumpConfig?.targetType ?: "",
            it.jumpConfig?.targetValue ?: "",
            it.imageSeatId ?: ""
        )
    }
    val emptyItem = TemplateBItem(
        "",
        "",
        "",
        ""
    )
    return TemplateBItemEntity(
        buildConfig(data?.config),
        items?.getOrElse(0) { emptyItem } ?: emptyItem,
        items?.getOrElse(1) { emptyItem } ?: emptyItem,
        items?.getOrElse(2) { emptyItem } ?: emptyItem,
        onFloor
    )
}

/**
 * Builds a split-image entity whose layout string and per-picture ratios depend on whether the
 * style is exactly "split_horizontal".
 */
fun buildSplitImage(data: TemplateMultiImageApiData?, onFloor: Boolean = false): TemplateMultiPicItemEntity {
    // The shared ratio is the largest positive ratio among items, or 1f when none qualify; for
    // ratios 0.5, 2.0, null and -1 the filter keeps 0.5 and 2.0, so ratio is 2.0.
    val ratio = data?.imageItemList?.filter {
        it.ratio != null && it.ratio!! > 0f
    }?.maxOfOrNull {
        it.ratio ?: -1f
    } ?: 1f
    // Every style other than "split_horizontal", including null, is treated as vertical.
    val layout = if (data?.style == "split_horizontal") {
        "horizontal"
    } else {
        "vertical"
    }
    val picList = mutableListOf<PicInfo>()
    // Horizontal layouts give every picture the shared maximum ratio so the row lines up, while
    // vertical layouts keep each picture's own ratio, with 1f when it is null.
    data?.imageItemList?.forEach { item ->
        picList.add(
            PicInfo(
                item.imageUrl ?: "",
                if (data.style == "split_horizontal") ratio else item.ratio ?: 1f,
                item.jumpConfig?.targetType ?: "",
                item.jumpConfig?.targetValue ?: "",
                item.imageSeatId ?: ""
            )
        )
    }
    return TemplateMultiPicItemEntity(
        layout,
        buildConfig(data?.config),
        picList,
        onFloor
    )
}
/**
 * Groups goods into rows of three and returns one TemplateHome7ItemEntity per row, all sharing one
 * config object; a null payload or list yields an empty list.
 */
fun buildGoodsRows(data: TemplateGoodsApiData?, onFloor: Boolean = false): List<MultiItemEntity> {
    val list = mutableListOf<MultiItemEntity>()
    // Blank placeholder used to pad a row that has fewer than three goods, with zero for the tag
    // type and false for both flags.
    val emptyItem = HomeGoodsItem(
        "",
        "",
        "",
        "",
        0,
        false,
        "",
        "",
        "",
        "",
        "",
        "",
        "",
        "",
        "",
        "",
        "",
        "",
        "",
        "",
        false
    )
    // Built once and shared by every row entity rather than rebuilt per row.
    val config = buildConfig(data?.config)
    data?.goodsItemList?.let {
        // rows of three goods each
        it.splitList(3)?.forEach { rowItems ->
            val builtRowItems = mutableListOf<HomeGoodsItem>()
            // The video flag is true only for a non-empty mark other than "0"; the last flag is
            // true when either the item or the section sets goodsClickJumpType to "1", so the
            // section setting can switch on every item.
            rowItems.forEach { item ->
                builtRowItems.add(
                    HomeGoodsItem(
                        item.goodsId ?: "",
                        item.goodsCommonId ?: "",
                        item.goodsImage ?: "",
                        item.tagImageUrl ?: "",
                        item.tagType?.toIntOrNull() ?: 0,
                        item.videoMark?.isNotEmpty() == true && item.videoMark != "0",
                        item.goodsName ?: "",
                        item.yellowTagName ?: "",
                        item.goodsPrice ?: "",
                        item.goodsMarketPrice ?: "",
                        item.seatId ?: "",
                        item.recommendAlgorithmVersion ?: "",
                        item.sceneId ?: "",
                        item.serviceFlow ?: "",
                        item.recallMethod ?: "",
                        item.rankMethod ?: "",
                        item.abId ?: "",
                        item.abVersion ?: "",
                        item.abWhiteList ?: "",
                        item.abValue ?: "",
                        item.goodsClickJumpType == "1" ||
                                data.config?.goodsClickJumpType == "1"
                    )
                )
            }
            // Positions missing from a short row fall back to the blank item; for example seven
            // goods give rows of three, three and one, and the last row becomes item, blank,
            // blank.
            val item1 = if ((0 in builtRowItems.indices)) builtRowItems[0] else emptyItem
            val item2 = if ((1 in builtRowItems.indices)) builtRowItems[1] else emptyItem
            val item3 = if ((2 in builtRowItems.indices)) builtRowItems[2] else emptyItem
            list.add(
                TemplateHome7ItemEntity(
                    config,
                    item1,
                    item2,
                    item3,
                    onFloor
                )
            )
        }
    }
    return list
}
/**
 * Builds an icon grid: up to ten icons keep API order, while more than ten are reordered so that
 * consecutive pairs hold a top-half icon and its bottom-half partner.
 */
fun buildIconGrid(
    data: TemplateIconApiData?,
    onFloor: Boolean = false
): Home26TemplateEntity {
    val iconItems = mutableListOf<IconItemData>()
    // A null payload or list counts as size 0 and takes this branch, where the forEach on null
    // does nothing and the result has no icons.
    if ((data?.data?.size ?: 0) <= 10) {
        data?.data?.forEach {
            val gcId = mutableListOf<Home24GCId>()
            it.gcIds?.forEach { id ->
                gcId.add(
                    Home24GCId(
                        id.gcId ?: "",
                        id.gcName ?: ""
                    )
                )
            }
            val images = mutableListOf<IconImageData>()
            it.imageData?.forEach { imageData ->
                images.add(
                    IconImageData(
                        imageData.imageUrl ?: "",
                        imageData.price ?: ""
                    )
                )
            }
            // Title colour comes from the section config, not the item; the jump config carries no
            // extras and an empty FromPageInfo, and the show-title flag is true only when
            // config.showTitle is true.
            iconItems.add(
                IconItemData(
                    it.title ?: "",
                    data?.config?.titleColor ?: "",
                    JumpConfig(
                        it.jumpConfig?.targetType ?: "",
                        it.jumpConfig?.targetValue,
                        null,
                        FromPageInfo("")
                    ),
                    it.seatId ?: "",
                    data?.config?.showTitle ?: false == true,
                    images,
                    gcId
                )
            )
        }
    } else {
        // more than ten icons: interleave the first half with the second half
        data?.data?.let {
            val topList = mutableListOf<TemplateIconItemApiData>()
            val bottomList = mutableListOf<TemplateIconItemApiData>()
            // The top half gets the extra icon when the count is odd; for eleven icons index is 6,
            // topList holds positions 0 to 5 and bottomList holds positions 6 to 10.
            val index = (it.size + 1) / 2
            for (i in 0 until index) {
                topList.add(it[i])
                if (i + index < it.size) bottomList.add(it[i + index])
            }
            // Each top icon is added and is then followed by the bottom icon at the same index, so
            // eleven icons come out as 0,6,1,7,2,8,3,9,4,10,5.
            topList.forEachIndexed { index222, templateIconItemApiData ->
                val gcId = mutableListOf<Home24GCId>()
                templateIconItemApiData.gcIds?.forEach { gc ->
                    gcId.add(
                        Home24GCId(
                            gc.gcId ?: "",
                            gc.gcName ?: ""
                        )
                    )
                }
                val images = mutableListOf<IconImageData>()
                templateIconItemApiData.imageData?.forEach { imageData ->
                    images.add(
                        IconImageData(
                            imageData.imageUrl ?: "",
                            imageData.price ?: ""
                        )
                    )
                }
                iconItems.add(
                    IconItemData(
                        templateIconItemApiData.title ?: "",
                        data?.config?.titleColor ?: "",
                        JumpConfig(
                            templateIconItemApiData.jumpConfig?.targetType ?: "",
                            templateIconItemApiData.jumpConfig?.targetValue,
                            null,
                            FromPageInfo("")
                        ),
                        templateIconItemApiData.seatId ?: "",
                        data?.config?.showTitle ?: false == true,
                        images,
                        gcId
                    )
                )
                // With an odd count the bottom list is one shorter, so the last top icon has no
                // partner and is emitted alone.
                if (index222 < bottomList.size) {
                    val apiData = bottomList[index222]
                    val gcId = mutableListOf<Home24GCId>()
                    apiData.gcIds?.forEach { gc ->
                        gcId.add(
                            Home24GCId(
                                gc.gcId ?: "",
                                gc.gcName ?: ""
                            )
                        )
                    }
                    val images = mutableListOf<IconImageData>()
                    apiData.imageData?.forEach { imageData ->
                        images.add(
                            IconImageData(
                                imageData.imageUrl ?: "",
                                imageData.price ?: ""
                            )
                        )
                    }
                    iconItems.add(
                        IconItemData(
                            apiData.title ?: "",
                            data?.config?.titleColor ?: "",
                            JumpConfig(
                                apiData.jumpConfig?.targetType ?: "",
                                apiData.jumpConfig?.targetValue,
                                null,
                                FromPageInfo("")
                            ),
                            apiData.seatId ?: "",
                            data?.config?.showTitle ?: false == true,
                            images,
                            gcId
                        )
                    )
                }
            }
        }
    }
    // This config is built directly instead of through buildConfig: the default background is
    // white and the padding values are not passed through dpToPx; the corner flag is true only
    // when isCircle is explicitly false.
    return Home26TemplateEntity(
        TemplateConfig(
            data?.config?.backgroundColor ?: "#ffffff",
            data?.config?.isCircle == false,
            data?.config?.topPaddingDp?.toInt() ?: 0,
            data?.config?.bottomPaddingDp?.toInt() ?: 0
        ),
        data?.title ?: "",
        data?.config?.showTitle == true,
        data?.specialId ?: "",
        iconItems,
        onFloor
    )
}
/**
 * Builds one activity entry from the first image item only, while the ratio is still taken across
 * all items; it takes no onFloor flag.
 */
fun buildSingleProduct(data: TemplateMultiImageApiData?): TemplateMultiActivityEntryEntity {
    // Same rule as in buildSplitImage: the largest positive item ratio, or 1f when none is
    // positive.
    val ratio = data?.imageItemList?.filter {
        it.ratio != null && it.ratio!! > 0f
    }?.maxOfOrNull {
        it.ratio ?: -1f
    } ?: 1f
    // With no image items a placeholder entity is returned with empty strings, true for the
    // all-people flag, a 0f ratio and no goods, so the caller always receives an entity.
    if (data?.imageItemList.isNullOrEmpty()) {
        return TemplateMultiActivityEntryEntity(
            buildConfig(data?.config),
            "",
            "",
            "",
            "",
            "",
            "",
            "",
            true,
            0f,
            mutableListOf()
        )
    } else {
        // The list is non-empty here because of the check above, so the non-null assertions hold;
        // items after the first contribute only to the ratio.
        val item = data!!.imageItemList!![0]
        return TemplateMultiActivityEntryEntity(
            buildConfig(data.config),
            item.imageTitle ?: "",
            data.config?.title_color ?: "#ffffff",
            item.jumpConfig?.targetType ?: "",
            item.jumpConfig?.targetValue ?: "",
            data.itemId ?: "",
            item.imageUrl ?: "",
            item.imageSeatId ?: "",
            item.isForAllPeople ?: true,
            ratio,
            item.goodsList?.let {
                // Null goods entries are not skipped; they become goods with three empty strings.
                val list = ArrayList<MultiActivityEntranceGoods>()
                it.forEach {
                    list.add(
                        MultiActivityEntranceGoods(
                            it?.goodsId ?: "",
                            it?.goodsCommonId ?: "",
                            it?.goodsImageUrl ?: ""
                        )
                    )
                }
                list
            } ?: ArrayList()
        )
    }
}
/**
 * Builds one list entity per activity goods item, choosing the entity type from the item state and
 * the section style; items matching no style are left out.
 */
fun buildActivityGoods(
    data: TemplateActivityGoodsApiData?,
    onFloor: Boolean = false
): List<MultiItemEntity> {
    val list = mutableListOf<MultiItemEntity>()
    val config = data?.config
    // A null data or activityGoodsList gives an empty list.
    for (i in 0 until (data?.activityGoodsList?.size ?: 0)) {
        // Indexing instead of forEach is used so that the first and last positions can be told
        // apart for padding.
        val goodsItem = data!!.activityGoodsList!![i]
        // Only the first item gets the top padding and only the last gets the bottom padding; with
        // three items item0 has top padding, item2 has bottom padding and item1 has neither, while
        // a single item gets both.
        val itemConfig = TemplateConfig(
            config?.backgroundColor ?: "#f7f7f7",
            config?.isCircle == false,
            if (i == 0) {
                dpToPx(config?.topPaddingDp?.toFloatOrNull() ?: 0f).toInt()
            } else {
                0
            },
            if (i == data.activityGoodsList!!.size - 1) {
                dpToPx(config?.bottomPaddingDp?.toFloatOrNull() ?: 0f).toInt()
            } else {
                0
            }
        )
        // The warm style wins over activityGoodsStyle: an item in state "2" uses it whenever
        // showInWarmStyle is true, whatever the style value.
        val value: MultiItemEntity? = if (goodsItem.activityState == "2"
            && config?.showInWarmStyle ?: false == true
        ) {
            TemplateActivityGoodsInWarmItemEntity(
                itemConfig,
                goodsItem.goodsId ?: "",
                goodsItem.goodsCommonId ?: "",
                goodsItem.goodsImage ?: "",
                goodsItem.goodsName ?: "",
                goodsItem.yellowTagName ?: "",
                goodsItem.goodsOriginalPrice.priceHtml(),
                goodsItem.activityTime ?: "",
                goodsItem.goodsActivityPrice.priceHtml(),
                goodsItem.tagType?.toIntOrNull() ?: -1,
                goodsItem.tagImageUrl,
                goodsItem.seatId ?: "",
                onFloor
            )
        } else if (config?.activityGoodsStyle == "line") {
            // Line style shows market price, selling price and an optional discount amount, and
            // passes the section's line-price and price visibility flags on unchanged, including
            // null.
            TemplateActivityGoodsReduceIngItemEntity(
                itemConfig,
                goodsItem.goodsId ?: "",
                goodsItem.goodsCommonId ?: "",
                goodsItem.goodsImage ?: "",
                goodsItem.goodsName ?: "",
                goodsItem.yellowTagName ?: "",
                goodsItem.goodsMarketPrice.priceHtml(),
                if (goodsItem.goodsActivityPrice.isNullOrEmpty()) {
                    // The selling price falls back to goodsPrice only when the activity price is
                    // null or empty.
                    goodsItem.goodsPrice.priceHtml()
                } else {
                    goodsItem.goodsActivityPrice.priceHtml()
                },
                if (goodsItem.goodsDiscountAmount.isNullOrEmpty()) {
                    // An empty discount amount stays null rather than being formatted, unlike the
                    // required price fields.
                    null
                } else {
                    goodsItem.goodsDiscountAmount.priceHtml()
                },
                goodsItem.tagType?.toIntOrNull() ?: -1,
                goodsItem.tagImageUrl,
                goodsItem.seatId ?: "",
                config?.showLinePrice,
                config?.showPrice,
                onFloor
            )
        } else if (config?.activityGoodsStyle == "arc") {
            // Arc style formats each of the three prices only when present and passes null for
            // missing ones.
            TemplateActivityGoodsItemEntity(
                itemConfig,
                goodsItem.goodsId ?: "",
                goodsItem.goodsCommonId ?: "",
                goodsItem.goodsImage ?: "",
                goodsItem.goodsName ?: "",
                goodsItem.activityTitle ?: "",
                if (goodsItem.activityTitle.isValidText()) {
                    // The application's body typeface is supplied only when the activity title
                    // passes isValidText; otherwise null is passed.
                    MyApplication.bodyTypeface
                } else {
                    null
                },
                if (goodsItem.goodsMarketPrice.isNullOrEmpty()) {
                    null
                } else {
                    goodsItem.goodsMarketPrice.priceHtml()
                },
                if (goodsItem.goodsOriginalPrice.isNullOrEmpty()) {
                    null
                } else {
                    goodsItem.goodsOriginalPrice.priceHtml()
                },
                if (goodsItem.goodsActivityPrice.isNullOrEmpty()) {
                    null
                } else {
                    goodsItem.goodsActivityPrice.priceHtml()
                },
                goodsItem.seatId ?: "",
                goodsItem.tagType?.toIntOrNull() ?: -1,
                goodsItem.tagImageUrl,
                onFloor
            )
        } else if (config?.activityGoodsStyle == "bar") {
            // Bar style reuses TemplateHome22Entity, the entity built by buildHome22Item, passing
            // raw price strings instead of priceHtml output and taking the progress as an integer,
            // 0 when missing or unparseable.
            TemplateHome22Entity(
                itemConfig,
                goodsItem.goodsId ?: "",
                goodsItem.goodsCommonId ?: "",
                goodsItem.goodsImage ?: "",
                goodsItem.goodsName ?: "",
                goodsItem.goodsMarketPrice ?: "",
                if (goodsItem.goodsActivityPrice.isNullOrEmpty()) {
                    // With no activity price the original price is shown, or an empty string when
                    // that is missing too.
                    goodsItem.goodsOriginalPrice ?: ""
                } else {
                    goodsItem.goodsActivityPrice
                },
                goodsItem.seatId ?: "",
                1,
                goodsItem.activityProgress?.toIntOrNull() ?: 0,
                0,
                1,
                1,
                goodsItem.tagType ?: "",
                goodsItem.tagImageUrl ?: "",
                "goods_id",
                goodsItem.goodsId ?: "",
                "",
                "",
                config?.showLinePrice,
                config?.showProgressBar,
                config?.showBuyNow,
                config?.showPrice,
                false,
                onFloor
            )
        } else {
            // An unknown or missing style, outside the warm case, produces null and the item is
            // skipped by the check below.
            null
        }
        if (value != null) {
            list.add(value)
        }
    }
    return list
}
/**
 * Builds the limited-discount activity entry, mapping every goods item and passing the activity's
 * jump, title and more-flag through.
 */
fun buildActivityEntry(data: TemplateActivityEntry?, onFloor: Boolean = false): MultiItemEntity {
    val list = ArrayList<LimitDiscountGoods2>()
    data?.activityData?.goodsList?.forEach {
        // The tag flag is derived from the presence of a tag image URL, while the tag type stays
        // nullable when missing or unparseable.
        list.add(
            LimitDiscountGoods2(
                it.goodsId ?: "",
                it.seatId ?: "",
                it.goodsCommonId ?: "",
                it.goodsImage ?: "",
                it.goodsName ?: "",
                it.goodsMarketPrice ?: "",
                it.goodsPrice ?: "",
                it.limitState ?: "",
                !it.tagImageUrl.isNullOrEmpty(),
                it.tagImageUrl ?: "",
                it.tagType?.toIntOrNull()
            )
        )
    }

    // The activity title is passed in two argument positions; the title colour defaults to
    // "#4a4a4a" when unset.
    return TemplateHome32Entity(
        data?.activityData?.jumpConfig?.targetType ?: "",
        data?.activityData?.jumpConfig?.targetValue ?: "",
        data?.config?.backgroundImageUrl ?: "",
        data?.activityData?.seatId ?: "",
        data?.activityData?.title ?: "",
        data?.activityData?.title ?: "",
        data?.activityData?.hasMore ?: false,
        data?.config?.title_color ?: "#4a4a4a",
        list,
        buildConfig(data?.config),
        onFloor
    )
}
/**
 * Builds an icon list in API order with no reordering or count limit, unlike buildIconGrid; each
 * icon's fields are mapped by the same rules.
 */
fun buildIconList(data: TemplateIconApiData?, onFloor: Boolean = false): TemplateHome24ItemEntity {
    val list = mutableListOf<IconItemData>()
    data?.data?.forEach {
        val gcId = mutableListOf<Home24GCId>()
        it.gcIds?.forEach { id ->
            gcId.add(
                Home24GCId(
                    id.gcId ?: "",
                    id.gcName ?: ""
                )
            )
        }
        val images = mutableListOf<IconImageData>()
        it.imageData?.forEach { imageData ->
            images.add(
                IconImageData(
                    imageData.imageUrl ?: "",
                    imageData.price ?: ""
                )
            )
        }
        list.add(
            IconItemData(
                it.title ?: "",
                data?.config?.titleColor ?: "",
                JumpConfig(
                    it.jumpConfig?.targetType ?: "",
                    it.jumpConfig?.targetValue,
                    null,
                    FromPageInfo("")
                ),
                it.seatId ?: "",
                data?.config?.showTitle ?: false == true,
                images,
                gcId
            )
        )
    }
    // Config is built inline with a white default and padding values used without dpToPx, and the
    // corner flag is true only for an explicit false isCircle.
    return TemplateHome24ItemEntity(
        TemplateConfig(
            data?.config?.backgroundColor ?: "#ffffff",
            data?.config?.isCircle == false,
            data?.config?.topPaddingDp?.toInt() ?: 0,
            data?.config?.bottomPaddingDp?.toInt() ?: 0
        ),
        data?.title ?: "",
        data?.config?.showTitle ?: false == true,
        data?.specialId ?: "",
        list,
        onFloor
    )
}
/**
 * Builds a countdown activity entry whose goods all jump to the activity's own target, each
 * carrying its image and name as extras.
 */
fun buildCountDownEntry(data: TemplateActivityEntry?, onFloor: Boolean = false): TemplateHome30Entity {
    val list = ArrayList<Home30Goods>()
    data?.activityData?.goodsList?.forEach {
        // Start state, progress, tag type and mark flag are parsed from strings and default to 0
        // when missing or not numeric.
        list.add(
            Home30Goods(
                it.goodsId ?: "",
                it.goodsCommonId ?: "",
                it.goodsPrice ?: "",
                it.goodsMarketPrice ?: "",
                it.goodsImage ?: "",
                JumpConfig(
                    data.activityData?.jumpConfig?.targetType ?: "",
                    data.activityData?.jumpConfig?.targetValue ?: "",
                    mapOf(
                        "goodsImageUrl" to (it.goodsImage ?: ""),
                        "goodsName" to (it.goodsName ?: "")
                    ),
                    FromPageInfo("", "", "")
                ),
                data.activityData?.isStart?.toIntOrNull() ?: 0,
                it.activityProgress?.toIntOrNull() ?: 0,
                it.tagType?.toIntOrNull() ?: 0,
                it.markIfOpen?.toIntOrNull() ?: 0,
                it.tagImageUrl ?: "",
                it.seatId ?: "",
                data.activityData?.title ?: "",
                it.saleDiscount ?: ""
            )
        )
    }
    // The section-level title, seat and start state are repeated on the entity as well as on each
    // goods item.
    return TemplateHome30Entity(
        buildConfig(data?.config),
        data?.config?.backgroundImageUrl ?: "",
        data?.activityData?.showLimitTime ?: false,
        if (data?.activityData?.countDown.isNullOrEmpty()) {
            0L
        } else {
            // countDown is a number of seconds turned into an end time on the elapsedRealtime
            // clock; for example "90" at an elapsedRealtime of 5,000,000 ms gives 5,090,000, and a
            // null or empty value gives 0L.
            1000 * (data?.activityData?.countDown ?: "0").toLong() + SystemClock.elapsedRealtime()
        },
        data?.config?.title_color ?: "",
        data?.activityData?.seatId ?: "",
        data?.activityData?.title ?: "",
        data?.activityData?.isStart?.toIntOrNull() ?: 0,
        JumpConfig(
            data?.activityData?.jumpConfig?.targetType ?: "",
            data?.activityData?.jumpConfig?.targetValue ?: "",
            null,
            FromPageInfo("", "", "")
        ),
        data?.activityData?.groupBuyItemId ?: "",
        list,
        onFloor
    )
}
/**
 * Builds a voucher section: styles "single" and "slide" produce a voucher list entity, and every
 * other case, including null data, produces a single image that receives the listed vouchers.
 */
fun buildVoucher(data: TemplateVouchApiData?, onFloor: Boolean = false): MultiItemEntity {
    // The style check needs data non-null, which lets the first branch use data without safe
    // calls.
    return if (data != null && (data.style == "single" || data.style == "slide")) {
        val vouchers = mutableListOf<Voucher2>()
        data.voucherData?.let { voucherData ->
            voucherData.voucherList?.forEach {
                // Each voucher stores the wall-clock time at build time, the receive count
                // defaults to "0", and the lost-show type is read from the section rather than
                // from the voucher.
                vouchers.add(
                    Voucher2(
                        it.expireDay ?: "",
                        data.voucherData?.lostShowType ?: "",
                        it.receiveCount ?: "0",
                        System.currentTimeMillis(),
                        it.voucherEachLimit ?: "",
                        it.voucherEndTime ?: "",
                        it.expireType ?: "",
                        it.voucherId ?: "",
                        it.voucherPrice ?: "",
                        it.voucherRange ?: "",
                        it.voucherRule ?: "",
                        it.voucherStartTime ?: "",
                        it.voucherState ?: "",
                        it.voucherObj ?: "",
                        it.voucherPoints ?: "",
                        ClickEvent(
                            it.clickEvent?.clickType ?: "",
                            it.clickEvent?.clickValue ?: ""
                        ),
                        it.goodsInfo?.takeIf { goods -> goods.isNotEmpty() }?.let { list ->
                            val goodsInfos = ArrayList<GoodsInfo2>()
                            // An empty goods list becomes null through takeIf instead of an empty
                            // list; each name is chosen from the localized pair by
                            // selectLocalizedString.
                            list.let {
                                it.forEach {
                                    goodsInfos.add(
                                        GoodsInfo2(
                                            it.goodsCommonId ?: "",
                                            it.goodsId ?: "",
                                            it.goodsImageUrl ?: "",
                                            selectLocalizedString(it.goodsNameHan, it.goodsName),
                                            it.goodsStorage ?: "",
                                            it.goodsPromotionPrice ?: ""
                                        )
                                    )
                                }
                            }
                            goodsInfos
                        },
                        it.voucherTitle ?: ""
                    )
                )
            }
        }
        // showMy defaults to true when the API omits it.
        Home29TemplateEntity(
            buildConfig(data.config),
            data.config?.backgroundImageUrl ?: "",
            data.voucherData?.seatId ?: "",
            data.style,
            data.voucherData?.showMy ?: true,
            vouchers,
            data.voucherData?.voucherTitle ?: "",
            onFloor
        )
    } else {
        // The fallback image has a null layout, its ratio defaults to 1f and its click type is
        // fixed to "receive_voucher".
        TemplateMultiPicItemEntity(
            null,
            buildConfig(data?.config),
            arrayListOf(
                PicInfo(
                    data?.voucherData?.imageUrl ?: "",
                    data?.voucherData?.ratio ?: 1f,
                    "receive_voucher",
                    data?.voucherData?.voucherList?.let {
                        // Vouchers without an id are dropped before joining, so ids a, null and c
                        // give "a,c", and a null voucher list gives an empty string.
                        val list = it.mapNotNull { it.voucherId }
                        list.joinToString(",")
                    } ?: "",
                    data?.voucherData?.seatId ?: ""
                )
            ),
            onFloor
        )
    }
}
/**
 * Builds the countdown section, copying style settings with fixed fallback colours and turning the
 * remaining seconds into an end time on the elapsedRealtime clock.
 */
fun buildCountDown(data: TemplateCountDownApiData?, onFloor: Boolean = false): TemplateSpecialCountDownEntity {
    // A null remainingTime makes the end time equal to the current elapsedRealtime; padding is
    // kept as dp floats here and not converted.
    return TemplateSpecialCountDownEntity(
        CountDownProviderConfig(
            data?.config?.topPaddingDp?.toFloatOrNull() ?: 0f,
            data?.config?.bottomPaddingDp?.toFloatOrNull() ?: 0f,
            data?.config?.isCircle ?: false,
            data?.config?.backgroundStyle ?: "color",
            data?.config?.backgroundColor ?: "#ffffff",
            data?.config?.backgroundImage ?: "",
            data?.config?.innerBackgroundColor ?: "#eb1818",
            data?.config?.titleColor ?: "",
            data?.config?.timeColor ?: "",
            data?.config?.timeTextColor ?: "",
            data?.config?.timeBackgroundColor ?: "",
        ),
        CountDownProviderData(
            data?.data?.title ?: "",
            data?.data?.showCountdown ?: false,
            data?.data?.startDate ?: 0L,
            SystemClock.elapsedRealtime() + (data?.data?.remainingTime ?: 0L) * 1000,
            data?.data?.endDate ?: 0L,
        ),
        data?.itemId ?: "",
        onFloor
    )
}
/**
 * Builds an entry section from optional banners, entry images grouped four per row and an optional
 * news bulletin, in that order.
 */
fun buildEntry(data: TemplateEntryApiData?, onFloor: Boolean = false): MultiItemEntity {
    // Declared var because it is cleared after the first row uses it.
    var banner = data?.entryData?.entryAdvData?.let {
        val list = ArrayList<Banner>()
        it.forEach {
            list.add(
                Banner(
                    it.imageUrl ?: "",
                    it.jumpConfig?.targetType ?: "",
                    it.jumpConfig?.targetValue ?: "",
                    it.seatId ?: ""
                )
            )
        }
        list
    }
    // Collects the row items; for example nine entry images give 9 / 4 = 2 plus 1 for the
    // remainder, so three rows, the last using only image 8.
    val list = ArrayList<ItemData>()
    // one row for every four entry images
    val size =
        (data?.entryData?.entryImageData?.size ?: 0) / 4 + if ((data?.entryData?.entryImageData?.size
                ?: 0) % 4 > 0
        ) {
            1
        } else {
            0
        }
    // With no entry images a non-empty banner still gets its own row, paired with an empty image
    // block.
    if (size == 0 && !banner.isNullOrEmpty()) {
        list.add(
            ItemData(
                home9Banner = HomeBannerEntity(
                    banner,
                    TopBottomImage("", ArrayList(), ArrayList(), "", ArrayList(), ArrayList())
                )
            )
        )
    }
    // Positions past the end of the list read as null through getOrNull, so a short last row gets
    // empty titles and empty image lists.
    for (j in 0 until size) {
        val first = data?.entryData?.entryImageData?.getOrNull(j * 4)
        val second = data?.entryData?.entryImageData?.getOrNull(j * 4 + 1)
        val third = data?.entryData?.entryImageData?.getOrNull(j * 4 + 2)
        val fourth = data?.entryData?.entryImageData?.getOrNull(j * 4 + 3)
        // The six arguments are the titles of the first and third entries and the image lists of
        // all four entries; titles of the second and fourth entries are not used, and each image
        // takes its jump and seat from its entry, not from itself.
        val leftImage = LeftRightImage(
            data?.entryData?.entryImageData?.getOrNull(j * 4)?.title ?: "",
            data?.entryData?.entryImageData?.getOrNull(j * 4)?.images?.let {
                val list = ArrayList<ImageData>()
                it.forEach {
                    list.add(
                        ImageData(
                            it.imageUrl ?: "",
                            first?.jumpConfig?.targetType ?: "",
                            first?.jumpConfig?.targetValue ?: "",
                            data.entryData?.entryImageData?.getOrNull(j * 4)?.seatId ?: "",
                            it.price ?: ""
                        )
                    )
                }
                list
            } ?: ArrayList(),
            data?.entryData?.entryImageData?.getOrNull(j * 4 + 1)?.let {
                val list = ArrayList<ImageData>()
                it.images?.forEach {
                    list.add(
                        ImageData(
                            it.imageUrl ?: "",
                            second?.jumpConfig?.targetType ?: "",
                            second?.jumpConfig?.targetValue ?: "",
                            data.entryData?.entryImageData?.getOrNull(j * 4 + 1)?.seatId ?: "",
                            it.price ?: ""
                        )
                    )
                }
                list
            } ?: ArrayList(),
            data?.entryData?.entryImageData?.getOrNull(j * 4 + 2)?.title ?: "",
            data?.entryData?.entryImageData?.getOrNull(j * 4 + 2)?.images?.let {
                val list = ArrayList<ImageData>()
                it.forEach {
                    list.add(
                        ImageData(
                            it.imageUrl ?: "",
                            third?.jumpConfig?.targetType ?: "",
                            third?.jumpConfig?.targetValue ?: "",
                            data.entryData?.entryImageData?.getOrNull(j * 4 + 2)?.seatId ?: "",
                            it.price ?: ""
                        )
                    )
                }
                list
            } ?: ArrayList(),
            data?.entryData?.entryImageData?.getOrNull(j * 4 + 3)?.images?.let {
                val list = ArrayList<ImageData>()
                it.let {
                    it.forEach {
                        list.add(
                            ImageData(
                                it.imageUrl ?: "",
                                fourth?.jumpConfig?.targetType ?: "",
                                fourth?.jumpConfig?.targetValue ?: "",
                                data.entryData?.entryImageData?.getOrNull(j * 4 + 3)?.seatId ?: "",
                                it.price ?: ""
                            )
                        )
                    }
                }
                list
            } ?: ArrayList()
        )
        // A row without a banner becomes a plain left-right item; otherwise the same six values
        // are copied into a TopBottomImage beside the banner.
        if (banner.isNullOrEmpty()) {
            list.add(
                ItemData(
                    leftRightImage = leftImage
                )
            )
        } else {
            list.add(
                ItemData(
                    home9Banner = HomeBannerEntity(
                        banner,
                        TopBottomImage(
                            leftImage.titleOne,
                            leftImage.imageDataOnes,
                            leftImage.imageDataOneTwos,
                            leftImage.titleTwo,
                            leftImage.imageDataTwos,
                            leftImage.imageDataTwoTwos,
                        )
                    )
                )
            )
            // the banner is only shown with the first row
            banner = null
        }
    }
    // The bulletin is built only when news data exists; a news item with no colour gets "#f7f7f7".
    val news = data?.entryData?.entryNewsData?.let {
        WallBulletinEntity(
            it.title ?: "",
            it.seatId ?: "",
            it.newsItems?.let {
                val list = ArrayList<WallBulletin>()
                it.forEach {
                    list.add(
                        WallBulletin(
                            it.jumpConfig?.targetType ?: "",
                            it.jumpConfig?.targetValue ?: "",
                            it.seatId ?: "",
                            it.newsContent ?: "",
                            it.newsColor ?: "#f7f7f7"
                        )
                    )
                }
                list
            } ?: ArrayList()
        )
    }
    // The bulletin, when present, always follows every image row.
    if (news != null) {
        list.add(ItemData(home9WallBulletin = news))
    }
    return TemplateHome9Entity(
        buildConfig(data?.config),
        list,
        onFloor
    )
}
/**
 * Maps a single goods payload to TemplateHome22Entity; data.data is passed as the goods id and
 * again further down, and a null isRank counts as false.
 */
fun buildHome22Item(
    data: TemplateHome22ApiData?,
    isRank: Boolean? = false,
    onFloor: Boolean = false
): TemplateHome22Entity {
    // Missing prices default to the string "0" and missing numeric fields to 0, while onFloor is
    // passed as the navigation-item flag.
    return TemplateHome22Entity(
        buildConfig(data?.config),
        data?.data ?: "",
        data?.goodsCommonId ?: "",
        data?.imageUrl ?: "",
        data?.goodsName ?: "",
        data?.goodsMarketPrice ?: "0",
        data?.goodsPrice ?: "0",
        data?.seatId ?: "",
        data?.status ?: 0,
        data?.rate ?: 0,
        data?.ifRemind ?: 0,
        data?.goodsStorage ?: 0,
        data?.groupbuyStorage ?: 0,
        data?.markType ?: "0",
        data?.markCover ?: "",
        data?.type ?: "",
        data?.data ?: "",
        data?.groupbuyId ?: "",
        data?.groupbuyItemId ?: "",
        isSpikeActivity = isRank ?: false,
        isNavigationItem = onFloor
    )
}
/**
 * Builds a navigation bar entity with one title per nav item and, when not on a floor, appends the
 * entities for its module list after it.
 */
fun buildNavigation(data: TemplateNavigationApiData?, onFloor: Boolean): List<MultiItemEntity> {
    val list = mutableListOf<MultiItemEntity>()
    val titles = mutableListOf<TemplateNavigationTitleEntity>()
    data?.navItem?.let {
        // Only the first title, index 0, is marked selected; the same title text is passed twice.
        it.forEachIndexed { index, item ->
            titles.add(
                TemplateNavigationTitleEntity(
                    index,
                    item.title ?: "",
                    item.title ?: "",
                    index + 1 == 1,
                    item.jumpNumber ?: "",
                    data.navConfigs?.backgroundOpacity?.toFloatOrNull() ?: 0f,
                    data.navConfigs?.activeColor ?: if (!data.navConfigs?.backgroundImage.isNullOrEmpty() || !data.navConfigs?.backgroundColor.isNullOrEmpty()) {
                        "#ffffff"
                    } else {
                        "#eb1818"
                    },
                    data.navConfigs?.color ?: if (!data.navConfigs?.backgroundImage.isNullOrEmpty() || !data.navConfigs?.backgroundColor.isNullOrEmpty()) {
                        "#ffffff"
                    } else {
                        "#4a4a4a"
                    },
                    data.navConfigs?.activeBackgroundColor ?: "",
                    item.seatId ?: ""
                )
            )
        }
    }
    // The colours above default to white text when a background image or colour is set; the bar
    // background, when backgroundColor is null, is "#f3f3f3" with a non-empty background image and
    // "#ffffff" otherwise, and padding is parsed as plain integers, 0 when invalid.
    list.add(
        TemplateNavigationEntity(
            TemplateConfig(
                data?.navConfigs?.backgroundColor ?: if (!data?.navConfigs?.backgroundImage.isNullOrEmpty()) {
                    "#f3f3f3"
                } else {
                    if (!data?.navConfigs?.backgroundColor.isNullOrEmpty()) {
                        "#f3f3f3"
                    } else {
                        "#ffffff"
                    }
                },
                false,
                data?.navConfigs?.top?.toIntOrNull() ?: 0,
                data?.navConfigs?.bottom?.toIntOrNull() ?: 0
            ),
            data?.navConfigs?.backgroundImage ?: "",
            data?.navConfigs?.activityStyle ?: "round",
            titles
        )
    )
    // Modules are expanded only for a top-level bar; the nested call marks every module as on
    // floor, so a bar already on a floor yields just its own entity.
    if (!onFloor) {
        data?.moduleList?.let {
            list.addAll(buildTemplates(it))
        }
    }
    return list
}
/**
 * Converts a list of template payloads into list entities, keeping input order; some codes expand
 * into several entities, and an unknown code throws IllegalArgumentException, so no list is
 * returned for the whole call.
 */
fun buildTemplates(templateApiDataList: List<TemplateApiData>): List<MultiItemEntity> {
    val list = mutableListOf<MultiItemEntity>()
    templateApiDataList.forEach {
        // Every branch except the single-product one passes true as the on-floor flag, because
        // this function is only called for nested module lists here.
        when (it.templateType()) {
            8000006 -> {
                list.add(buildActivityEntry(it.templateActivityEntry, true))
            }
            7000001 -> {
                list.add(buildMultiImage(it.templateMultiImageApiData, true))
            }
            7000004 -> {
                list.add(buildSplitImage(it.templateMultiImageApiData, true))
            }

            8000014 -> {
                list.add(buildJigImage(it.templateJigImageApiData, true))
            }

            9000003 -> {
                list.add(buildCountDownEntry(it.templateActivityEntry, true))
            }

            8000007 -> {
                list.add(buildVoucher(it.templateVoucherApiData, true))
            }

            9000002 -> {
                list.add(buildIconList(it.templateIconApiData, true))
            }

            8000013 -> {
                list.add(buildSpecialImage(it.templateMultiImageApiData, true))
            }

            7000007 -> {
                list.add(buildJigEntity(it.templateJigImageApiData, true))
            }

            8000008 -> {
                list.add(buildEntry(it.templateEntryApiData, true))
            }

            9000004 -> {
                list.add(buildIconGrid(it.templateIconApiData, true))
            }

            8000009 -> {
                list.add(buildHome22Item(it.templateHome22ApiData, onFloor = true))
            }

            7000005 -> {
                list.addAll(buildGoodsItems(it.templateGoodsApiData, true))
            }

            9000001 -> {
                list.add(buildCountDown(it.templateCountDownApiData, true))
            }

            7000000 -> {
                list.addAll(buildGoodsRows(it.templateGoodsApiData, true))
            }

            7000003 -> {
                list.addAll(buildActivityGoods(it.templateActivityGoodsApiData, true))
            }

            // This branch passes no on-floor flag, because buildSingleProduct takes none.
            7000010 -> {
                list.add(buildSingleProduct(it.templateMultiImageApiData))
            }

            else -> throw IllegalArgumentException("invalid template data")
        }
    }
    return list
}
/**
 * Shared config builder: a null config gives null, which callers pass on unchanged to their
 * entities.
 */
fun buildConfig(data: TemplateConfigApiData?): TemplateConfig? {
    if (data == null) return null
    // Background defaults to "#f7f7f7"; the corner flag is true only when isCircle is explicitly
    // false; padding strings such as "12.5" parse to 12.5f, invalid ones to 0f, and are then
    // passed through dpToPx and truncated.
    return TemplateConfig(
        data.backgroundColor ?: "#f7f7f7",
        data.isCircle == false,
        dpToPx(data.topPaddingDp?.toFloatOrNull() ?: 0f).toInt(),
        dpToPx(data.bottomPaddingDp?.toFloatOrNull() ?: 0f).toInt()
    )
}

/**
 * Builds one goods entity per item, all sharing one config, and picks a new-user price, an image
 * source and a jump flag for each item.
 */
fun buildGoodsItems(data: TemplateGoodsApiData?, onFloor: Boolean? = false): List<MultiItemEntity> {
    val list = mutableListOf<MultiItemEntity>()
    val config = buildConfig(data?.config)
    // Read once per call, so every item in one call uses the same language type.
    val isLanguageTypeOne = MultiLanguageUtil.getInstance().languageType == 1
    data?.goodsItemList?.forEach { item ->
        // new users see the new-user price when one is given
        val isNewUser = item.userIsNewUser == "1" || MyApplication.newUserFlag == "1"
        // When the new-user price is missing, goodsPrice is used, and an empty string when both
        // are missing; the raw price and its spanned form come from the same chosen value.
        val price = if (isNewUser) {
            item.goodsPriceForNewUser ?: item.goodsPrice ?: ""
        } else {
            item.goodsPrice ?: ""
        }
        // Freight defaults to 1f when missing or unparseable, the sale text is parsed as HTML in
        // legacy mode, and a null onFloor counts as false.
        list.add(
            TemplateGoodsItemEntity(
                config,
                isLanguageTypeOne,
                item.goodsId ?: "",
                item.goodsInCategoryId ?: "",
                item.goodsCommonId ?: "",
                if (item.goodsImage.isNullOrEmpty()) {
                    // goodsImage wins when non-empty; otherwise goodsImageUrl is used, or an empty
                    // string.
                    item.goodsImageUrl ?: ""
                } else {
                    item.goodsImage
                },
                item.tagType?.toIntOrNull() ?: 0,
                item.tagImageUrl,
                item.videoMark?.isNotEmpty() == true && item.videoMark != "0",
                item.goodsName ?: "",
                item.yellowTagName,
                item.greenTagName,
                item.redTagName,
                price,
                price.priceSpanned(),
                item.showUseVoucherPriceText ?: false,
                item.voucherIcon == "1",
                item.goodsMarketPrice ?: "",
                item.goodsFrightPrice?.toFloatOrNull() ?: 1f,
                HtmlCompat.fromHtml(item.goodsSaleDescText ?: "", HtmlCompat.FROM_HTML_MODE_LEGACY, null, null),
                item.needShowLookSimilar ?: false,
                false,
                false,
                false,
                item.seatId ?: "",
                item.goodsLabel ?: "",
                item.sceneId ?: "",
                item.serviceFlow ?: "",
                item.recallMethod ?: "",
                item.rankMethod ?: "",
                item.abId ?: "",
                item.abVersion ?: "",
                item.abWhiteList ?: "",
                item.abValue ?: "",
                item.recommendAlgorithmVersion,
                item.goodsClickJumpType == "1" || data.config?.goodsClickJumpType == "1",
                isNavigationItem = onFloor ?: false
            )
        )
    }
    return list
}
}
