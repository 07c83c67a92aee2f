/*
 * Holds the data one goods card needs for display and tracking, such as images, tags, promotion
 * texts, prices and recommendation and A/B values, as a parcelable list item. Parcelize writes and
 * reads every constructor property in declaration order. Both Spanned properties go through the
 * custom parceler, which keeps their styling. The var flags can change after construction and, as
 * constructor properties, count in equals, hashCode and copy.
 */
package com.kotlin.template.entity

import android.os.Parcel
import android.os.Parcelable
import android.text.Spanned
import android.text.SpannedString
import android.text.TextUtils
import com.chad.library.adapter.base.entity.MultiItemEntity
import com.kotlin.template.TemplateConfig
import kotlinx.android.parcel.Parceler
import kotlinx.android.parcel.Parcelize
import kotlinx.android.parcel.TypeParceler

/**
 * Spanned 经 TextUtils 写入 Parcel，读回时保留样式
 */
object SpannedParceler : Parceler<Spanned> {
    /**
     * The creator returns a CharSequence, which need not be Spanned, so wrapping it in
     * SpannedString yields the declared type.
     */
    override fun create(parcel: Parcel): Spanned = SpannedString(TextUtils.CHAR_SEQUENCE_CREATOR.createFromParcel(parcel))

    /**
     * Text and spans are written together in the format that create reads back.
     */
    override fun Spanned.write(parcel: Parcel, flags: Int) = TextUtils.writeToParcel(this, parcel, flags)
}

/**
 * Routes goodsPriceSpanned and goodsSaleCountDesc through SpannedParceler.
 */
@Parcelize
@TypeParceler<Spanned, SpannedParceler>
data class TemplateGoodsItemEntity(
    val config: TemplateConfig?,
    val isCNEnvironment: Boolean,
    val goodsId: String,
    val goodsInCategoryId: String,
    val goodsCommonId: String,
    val goodsImageUrl: String,
    val goodsActivityTagPosition: Int,
    val goodsActivityTagImageUrl: String?,
    val goodsHaveVideo: Boolean,
    val goodsName: String,
    val goodsYellowPromotionText: String?,
    val goodsGreenPromotionText: String?,
    val goodsRedPromotionText: String?,
    val goodsPrice: String,
    val goodsPriceSpanned: Spanned,
    val goodsNeedShowUseVoucherPriceText: Boolean,
    val goodsNeedShowVoucherIcon: Boolean,
    val goodsMarkingPrice: String,
    val goodsFreight: Float,
    val goodsSaleCountDesc: Spanned,
    val goodsNeedShowLookSimilarGoods: Boolean,
    val goodsTypeIsGuessYouLike: Boolean,

    /**
     * 是否显示长按引导动画
     */
    var goodsNeedDisplayLongPressGuideAnim: Boolean,

    /**
     * 是否显示 GYL 操作 UI
     */
    var goodsNeedDisplayGuessYouLikeOperateUI: Boolean,

    val seatId: String,
    val goodsLabel: String,
    val sceneId: String,
    val serviceFlow: String,
    val recallMethod: String,
    val rankMethod: String,
    val abId: String,
    val abVersion: String,
    val abWhiteList: String,
    val abValue: String,
    val recommendAlgorithmVersion: String?,
    val clickNeedIntoBigPictureMode: Boolean,


    /**
     * 当前位置的 item 是否是 guess you like 插入的
     */
    val isBeGuessYouLikeInsertGoodsItem: Boolean = false,

    /**
     * 是否是点击 GYL 插入的 item
     */
    var isGuessYouLikeClickInserted: Boolean = false,

    /**
     * 是否是导航 item
     */
    var isNavigationItem: Boolean = false

) : MultiItemEntity, Parcelable{
    // Every instance returns the same constant, so a multi-item adapter gives all these items one
    // view type.
    override fun getItemType(): Int {
        return 7000005
    }
}
