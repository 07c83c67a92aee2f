/*
 * Binds one home-page row of three goods cells (left, middle, right) from a
 * TemplateHome7ItemEntity into the template_home_7 layout. bindData first handles each cell in
 * turn: it sets the cell's visibility, builds an exposure report map for the cell's
 * ExposureConstraintLayout, and installs a click handler that sends the same map onward. It then
 * applies the row-level config styling (padding, background, rectangle versus rounded look). Last,
 * one indexed pass over the three item entities fills the main image, the tag image and its
 * position-based constraints, the video icon, the name, the promotion line and both prices. In
 * every three-element list, index 0, 1 and 2 stand for left, middle and right, so those lists must
 * stay in the same order.
 */
package com.kotlin.template.provider

import android.annotation.SuppressLint
import android.view.View
import android.widget.ImageView
import android.widget.TextView
import androidx.constraintlayout.widget.ConstraintLayout
import app.adapter.base2.ItemProvider
import app.util.applyBold
import app.util.applyStrikeThrough
import app.util.onContinuousClick
import app.util.parseColorOr
import com.chad.library.adapter.base.BaseViewHolder
import com.chad.library.adapter.base.annotation.ItemProviderTag
import com.kotlin.common.exposure.ExposureConstraintLayout
import com.kotlin.common.report.TemplateClickReportData
import com.kotlin.common.report.TemplateExposureReportData
import com.kotlin.template.entity.TemplateGoodsReportDataEntity
import com.kotlin.template.entity.TemplateHome7ItemEntity
import com.kotlin.utils.ImageLoadOptions
import com.kotlin.utils.dpToPx
import com.kotlin.utils.loadImage
import com.veldadex.mobimarketsim.R
import com.veldadex.mobimarketsim.selfview.BazirimTextView

/**
 * @ItemProviderTag 注解，用于将它与相应的布局文件和视图类型进行绑定
 * 首页品数据渲染组件
 */
@ItemProviderTag(
    layout = R.layout.template_home_7,
    viewType = 7000000
)
/**
 * Holds two optional callbacks supplied by the adapter owner. goodsClickCallback receives goodsId,
 * goodsCommonId, eventId, goodsName, goodsPrice, goodsMarkingPrice, imageUrl and a report entity
 * built from nine empty strings. clickReportCallback receives "goods", goodsId, a map with the
 * image URL and name, and the click report data. When both are null, tapping a cell does nothing.
 */
@SuppressLint("NonConstantResourceId")
class HomeGoodsItemProvider(
    private val goodsClickCallback: ((String, String, String, String, String, String, String,
                                      TemplateGoodsReportDataEntity) -> Unit)?,
    private val clickReportCallback: ((String, String, Map<String, String>, TemplateClickReportData) -> Unit)?
    ) : ItemProvider<TemplateHome7ItemEntity>() {

    /**
     * 对视图和数据进行绑定
     *
     */
    @SuppressLint("SetTextI18n")
    override fun bindData(helper: BaseViewHolder, data: TemplateHome7ItemEntity, position: Int) {
        // The row's root view; every property below is set in both branches of each condition, so
        // a recycled row never keeps state from a previous item.
        val view = helper.itemView

        val clLeftContainer = view.findViewById<ExposureConstraintLayout>(R.id.clLeftContainer)
        // INVISIBLE rather than GONE keeps the empty cell's space, so an item whose goodsId is ""
        // hides only its own slot and the other two cells stay where they are.
        clLeftContainer.visibility = if (data.leftItem.goodsId.isEmpty()) View.INVISIBLE else View.VISIBLE
        // Starts with three keys and is mutable so the recommendation fields below can be added.
        // The same map instance is later passed into the click report, so exposure and click carry
        // identical extras.
        val leftGoodsExposureReportDataExtra = mutableMapOf(
            "goods_id" to data.leftItem.goodsId,
            "goods_commonid" to data.leftItem.goodsCommonId,
            "model_version" to data.leftItem.modelVersion,
        )
        // The eight recommendation and A/B fields are added only when sceneId is non-empty.
        // Otherwise the map keeps just goods_id, goods_commonid and model_version.
        if (data.leftItem.sceneId.isNotEmpty()) {
            leftGoodsExposureReportDataExtra["scene_id"] = data.leftItem.sceneId         // 	场景号
            leftGoodsExposureReportDataExtra["service_flow"] = data.leftItem.serviceFlow      //服务链
            leftGoodsExposureReportDataExtra["recall_method"] = data.leftItem.recallMethod    //召回策略
            leftGoodsExposureReportDataExtra["rank_method"] = data.leftItem.rankMethod      //排序策略
            leftGoodsExposureReportDataExtra["abID"] = data.leftItem.abId
            leftGoodsExposureReportDataExtra["abVersion"] = data.leftItem.abVersion
            leftGoodsExposureReportDataExtra["abWhitelist"] = data.leftItem.abWhiteList
            leftGoodsExposureReportDataExtra["abValue"] = data.leftItem.abValue
        }
        // Attaches this cell's exposure payload: event type "exposure", the item's eventId and
        // goodsName, an empty fourth field and the extras map built above.
        clLeftContainer.setExposureBindData(TemplateExposureReportData(
            "exposure",
            data.leftItem.eventId,
            data.leftItem.goodsName,
            "",
            leftGoodsExposureReportDataExtra
        ))
        // The lambda captures this bind's data and extras map, so a click always reports the item
        // bound last to this container.
        clLeftContainer.onContinuousClick {
            // The goods callback path is taken only when the item asks for big-picture mode and
            // goodsClickCallback exists. Example: clickNeedIntoBigPictureMode true with
            // goodsClickCallback null falls through to the click-report path.
            if (data.leftItem.clickNeedIntoBigPictureMode && goodsClickCallback != null) {
                goodsClickCallback.invoke(data.leftItem.goodsId, data.leftItem.goodsCommonId, data.leftItem.eventId,
                    data.leftItem.goodsName, data.leftItem.goodsPrice, data.leftItem.goodsMarkingPrice,
                    data.leftItem.imageUrl, TemplateGoodsReportDataEntity("", "", "",
                        "", "", "", "", "",
                        ""))
            } else {
                // Fallback path: it reports a "goods" click with the image URL and name in a side
                // map, reusing the left extras map as the click report's extras.
                clickReportCallback?.invoke("goods",
                    data.leftItem.goodsId, mapOf("goodsImageUrl" to data.leftItem.imageUrl,
                        "goodsName" to data.leftItem.goodsName),
                    TemplateClickReportData(
                        "click",
                        "",
                        data.leftItem.eventId,
                        data.leftItem.goodsName,
                        "",
                        leftGoodsExposureReportDataExtra
                    ))
            }
        }

        // Middle cell: same visibility, exposure and click handling as the left cell, driven by
        // data.middleItem.
        val clMiddleContainer = view.findViewById<ExposureConstraintLayout>(R.id.clMiddleContainer)
        clMiddleContainer.visibility = if (data.middleItem.goodsId.isEmpty()) View.INVISIBLE else View.VISIBLE
        // Separate map for the middle cell, so its extras never mix with those of the left or
        // right cell.
        val middleGoodsExposureReportDataExtra = mutableMapOf(
            "goods_id" to data.middleItem.goodsId,
            "goods_commonid" to data.middleItem.goodsCommonId,
            "model_version" to data.middleItem.modelVersion,
        )
        if (data.middleItem.sceneId.isNotEmpty()) {
            middleGoodsExposureReportDataExtra["scene_id"] = data.middleItem.sceneId         // 	场景号
            middleGoodsExposureReportDataExtra["service_flow"] = data.middleItem.serviceFlow      //服务链
            middleGoodsExposureReportDataExtra["recall_method"] = data.middleItem.recallMethod    //召回策略
            middleGoodsExposureReportDataExtra["rank_method"] = data.middleItem.rankMethod      //排序策略
            middleGoodsExposureReportDataExtra["abID"] = data.middleItem.abId
            middleGoodsExposureReportDataExtra["abVersion"] = data.middleItem.abVersion
            middleGoodsExposureReportDataExtra["abWhitelist"] = data.middleItem.abWhiteList
            middleGoodsExposureReportDataExtra["abValue"] = data.middleItem.abValue
        }
        clMiddleContainer.setExposureBindData(TemplateExposureReportData(
            "exposure",
            data.middleItem.eventId,
            data.middleItem.goodsName,
            "",
            middleGoodsExposureReportDataExtra
        ))
        // Same branch rule as the left cell: big-picture mode plus a non-null goodsClickCallback,
        // otherwise the click report.
        clMiddleContainer.onContinuousClick {
            if (data.middleItem.clickNeedIntoBigPictureMode && goodsClickCallback != null) {
                goodsClickCallback.invoke(data.middleItem.goodsId, data.middleItem.goodsCommonId, data.middleItem.eventId,
                    data.middleItem.goodsName, data.middleItem.goodsPrice, data.middleItem.goodsMarkingPrice,
                    data.middleItem.imageUrl, TemplateGoodsReportDataEntity("", "", "",
                        "", "", "", "", "",
                        ""))
            } else {
                clickReportCallback?.invoke("goods",
                    data.middleItem.goodsId, mapOf("goodsImageUrl" to data.middleItem.imageUrl,
                        "goodsName" to data.middleItem.goodsName),
                    TemplateClickReportData(
                        "click",
                        "",
                        data.middleItem.eventId,
                        data.middleItem.goodsName,
                        "",
                        middleGoodsExposureReportDataExtra
                    ))
            }
        }

        // Right cell: same handling again, driven by data.rightItem.
        val clRightContainer = view.findViewById<ExposureConstraintLayout>(R.id.clRightContainer)
        clRightContainer.visibility = if (data.rightItem.goodsId.isEmpty()) View.INVISIBLE else View.VISIBLE
        // Right-cell extras, shared between its exposure data and its click report.
        val rightGoodsExposureReportDataExtra = mutableMapOf(
            "goods_id" to data.rightItem.goodsId,
            "goods_commonid" to data.rightItem.goodsCommonId,
            "model_version" to data.rightItem.modelVersion,
        )
        if (data.rightItem.sceneId.isNotEmpty()) {
            rightGoodsExposureReportDataExtra["scene_id"] = data.rightItem.sceneId         // 	场景号
            rightGoodsExposureReportDataExtra["service_flow"] = data.rightItem.serviceFlow      //服务链
            rightGoodsExposureReportDataExtra["recall_method"] = data.rightItem.recallMethod    //召回策略
            rightGoodsExposureReportDataExtra["rank_method"] = data.rightItem.rankMethod      //排序策略
            rightGoodsExposureReportDataExtra["abID"] = data.rightItem.abId
            rightGoodsExposureReportDataExtra["abVersion"] = data.rightItem.abVersion
            rightGoodsExposureReportDataExtra["abWhitelist"] = data.rightItem.abWhiteList
            rightGoodsExposureReportDataExtra["abValue"] = data.rightItem.abValue
        }
        clRightContainer.setExposureBindData(TemplateExposureReportData(
            "exposure",
            data.rightItem.eventId,
            data.rightItem.goodsName,
            "",
            rightGoodsExposureReportDataExtra
        ))
        // Same branch rule as the other two cells, applied to rightItem.
        clRightContainer.onContinuousClick {
            if (data.rightItem.clickNeedIntoBigPictureMode && goodsClickCallback != null) {
                goodsClickCallback.invoke(data.rightItem.goodsId, data.rightItem.goodsCommonId, data.rightItem.eventId,
                    data.rightItem.goodsName, data.rightItem.goodsPrice, data.rightItem.goodsMarkingPrice,
                    data.rightItem.imageUrl, TemplateGoodsReportDataEntity("", "", "",
                        "", "", "", "", "",
                        ""))
            } else {
                clickReportCallback?.invoke("goods",
                    data.rightItem.goodsId, mapOf("goodsImageUrl" to data.rightItem.imageUrl,
                        "goodsName" to data.rightItem.goodsName),
                    TemplateClickReportData(
                        "click",
                        "",
                        data.rightItem.eventId,
                        data.rightItem.goodsName,
                        "",
                        rightGoodsExposureReportDataExtra
                    ))
            }
        }

        // ---------------------------- 设置内容  ----------------------------
        val config = data.config
        // A null config counts as non-rectangle. The rectangle style has no side padding;
        // otherwise the horizontal padding is 7dp converted to whole pixels.
        val itemPadding = if (config?.isRectangle == true) {             // 矩形样式 布局、图片
            0
        } else {
            7.0f.dpToPx().toInt()
        }
        // Top and bottom padding are taken from config already in pixels, with no dp conversion,
        // and are 0 when config is null.
        view.setPadding(itemPadding, config?.topPaddingPx ?: 0, itemPadding, config?.bottomPaddingPx ?: 0)
        // config?.backgroundColor may be null here; parseColorOr is given "#f7f7f7" as the
        // alternative colour.
        view.setBackgroundColor(config?.backgroundColor.parseColorOr("#f7f7f7"))
        // Looks the three containers up again by id. The index is unused; each container gets the
        // plain white shape in rectangle style, otherwise the shadowed, rounded shape.
        listOf(
            view.findViewById<ExposureConstraintLayout>(R.id.clLeftContainer),
            view.findViewById<ExposureConstraintLayout>(R.id.clMiddleContainer),
            view.findViewById<ExposureConstraintLayout>(R.id.clRightContainer),
        ).forEachIndexed { index, clContainer ->
            clContainer.setBackgroundResource(if (config?.isRectangle == true) {             // 矩形样式 布局、图片
                R.drawable.shape_solid_ffffff
            } else {
                R.drawable.shape_gradient_shadow_left_right_margin_3_top_bottom_5_radius_5
            })
        }
        // Index 0, 1 and 2 select the matching left, middle or right view from each list below, so
        // every list must keep that order.
        listOf(
            data.leftItem,
            data.middleItem,
            data.rightItem
        ).forEachIndexed { index, goodsEntity ->
            val hasPromotion = listOf(data.leftItem, data.middleItem, data.rightItem).any { it.promotionName.isNotEmpty() }
            listOf(
                view.findViewById<ImageView>(R.id.ivLeftImage),
                view.findViewById<ImageView>(R.id.ivMiddleImage),
                view.findViewById<ImageView>(R.id.ivRightImage)
            )[index].let {
                // The rectangle style uses square corners; otherwise 5dp, applied only to the
                // image's top two corners.
                val radius = if (config?.isRectangle == true) {             // 矩形样式 布局、图片
                    0.0f
                } else {
                    5.0f.dpToPx()
                }
                // The image view's background matches the corner style: a plain f7f7f7 fill, or
                // one rounded at the top.
                it.setBackgroundResource(if (config?.isRectangle == true) {             // 矩形样式 布局、图片
                    R.drawable.shape_solid_f7f7f7
                } else {
                    R.drawable.shape_solid_left_right_top_f7f7f7_5
                })
                // The image is loaded without centre-crop, with the holder drawable shown while it
                // loads and the top radii chosen above.
                it.loadImage(goodsEntity.imageUrl,
                    ImageLoadOptions().apply {
                        centerCrop = false
                        topLeftRadius = radius
                        topRightRadius = radius
                        placeholder = R.drawable.holder
                })
            }
            // The tag image is overlaid on the main image of the same cell; its constraints all
            // point at goodsImage.id.
            listOf(
                view.findViewById<ImageView>(R.id.ivLeftImageTag),
                view.findViewById<ImageView>(R.id.ivMiddleImageTag),
                view.findViewById<ImageView>(R.id.ivRightImageTag)
            )[index].let {
                // -------------------- 图片标签布局 --------------------
                // 标签的约束以商品主图为参照
                val goodsImage = listOf(
                    view.findViewById<ImageView>(R.id.ivLeftImage),
                    view.findViewById<ImageView>(R.id.ivMiddleImage),
                    view.findViewById<ImageView>(R.id.ivRightImage)
                )[index]
                // Same radius rule as the main image, so a tag's rounded corners match the image
                // corners they sit on.
                val radius = if (config?.isRectangle == true) {             // 矩形样式 布局、图片
                    0.0f
                } else {
                    5.0f.dpToPx()
                }
                val imageLoadOptions: ImageLoadOptions
                // GONE when there is no tag URL, yet the loadImage call below still runs, with the
                // empty URL.
                it.visibility = if (goodsEntity.imageTagUrl.isEmpty()) {
                    View.GONE
                } else {
                    View.VISIBLE
                }
                // imageTagPosition chooses placement. 1 is a full-width bottom strip, 2 a
                // full-width top strip, 3 covers the whole image, 4 a fixed box at top-right, 5 at
                // bottom-right, and 6 at top-left. Any other value leaves the view's current
                // layout params as they are.
                imageLoadOptions = when (goodsEntity.imageTagPosition) {
                    1 -> {
                        // The WRAP_CONTENT values given to the constructor are overwritten at
                        // once. Width and height of 0 mean match-constraint in ConstraintLayout,
                        // so the size comes from the constraints and the ratio.
                        val layoutParams = ConstraintLayout.LayoutParams(
                            ConstraintLayout.LayoutParams.WRAP_CONTENT,
                            ConstraintLayout.LayoutParams.WRAP_CONTENT
                        ).apply {
                            width = 0
                            height = 0
                            bottomToBottom = goodsImage.id
                            leftToLeft = goodsImage.id
                            rightToRight = goodsImage.id
                            // Width spans the image and height follows at 4:1. Example: a
                            // 100dp-wide image gives a 25dp-tall strip at its bottom edge.
                            dimensionRatio = "4:1"
                        }
                        it.layoutParams = layoutParams
                        ImageLoadOptions().apply {
                            centerCrop = false
                        }
                    }
                    // Top strip at 37:8. Example: 100dp wide gives about 21.6dp tall, with the top
                    // corners rounded to match the image.
                    2 -> {
                        val layoutParams = ConstraintLayout.LayoutParams(
                            ConstraintLayout.LayoutParams.WRAP_CONTENT,
                            ConstraintLayout.LayoutParams.WRAP_CONTENT
                        ).apply {
                            width = 0
                            height = 0
                            topToTop = goodsImage.id
                            leftToLeft = goodsImage.id
                            rightToRight = goodsImage.id
                            dimensionRatio = "37:8"
                        }
                        it.layoutParams = layoutParams
                        ImageLoadOptions().apply {
                            centerCrop = false
                            topLeftRadius = radius
                            topRightRadius = radius
                        }
                    }
                    // All four sides are pinned to the image with 0×0 size, so the tag exactly
                    // covers the image, rounded only at the top.
                    3 -> {
                        val layoutParams = ConstraintLayout.LayoutParams(
                            ConstraintLayout.LayoutParams.WRAP_CONTENT,
                            ConstraintLayout.LayoutParams.WRAP_CONTENT
                        ).apply {
                            width = 0
                            height = 0
                            topToTop = goodsImage.id
                            bottomToBottom = goodsImage.id
                            leftToLeft = goodsImage.id
                            rightToRight = goodsImage.id
                        }
                        it.layoutParams = layoutParams
                        ImageLoadOptions().apply {
                            centerCrop = false
                            topLeftRadius = radius
                            topRightRadius = radius
                        }
                    }
                    // Fixed 50×25dp badge in the top-right corner; only its top-right corner is
                    // rounded, since that is the only image corner it touches.
                    4 -> {
                        val layoutParams = ConstraintLayout.LayoutParams(
                            ConstraintLayout.LayoutParams.WRAP_CONTENT,
                            ConstraintLayout.LayoutParams.WRAP_CONTENT
                        ).apply {
                            width = 50.0f.dpToPx().toInt()
                            height = 25.0f.dpToPx().toInt()
                            topToTop = goodsImage.id
                            rightToRight = goodsImage.id
                        }
                        it.layoutParams = layoutParams
                        ImageLoadOptions().apply {
                            centerCrop = false
                            topRightRadius = radius
                        }
                    }
                    // Fixed 50×28dp badge in the bottom-right corner. It has no rounding, because
                    // the image's bottom corners are never rounded.
                    5 -> {
                        val layoutParams = ConstraintLayout.LayoutParams(
                            ConstraintLayout.LayoutParams.WRAP_CONTENT,
                            ConstraintLayout.LayoutParams.WRAP_CONTENT
                        ).apply {
                            width = 50.0f.dpToPx().toInt()
                            height = 28.0f.dpToPx().toInt()
                            bottomToBottom = goodsImage.id
                            rightToRight = goodsImage.id
                        }
                        it.layoutParams = layoutParams
                        ImageLoadOptions().apply {
                            centerCrop = false
                        }
                    }
                    // Fixed 44×22dp badge in the top-left corner, rounded only at top-left to
                    // follow the image's corner.
                    6 -> {
                        val layoutParams = ConstraintLayout.LayoutParams(
                            ConstraintLayout.LayoutParams.WRAP_CONTENT,
                            ConstraintLayout.LayoutParams.WRAP_CONTENT
                        ).apply {
                            width = 44.0f.dpToPx().toInt()
                            height = 22.0f.dpToPx().toInt()
                            topToTop = goodsImage.id
                            leftToLeft = goodsImage.id
                        }
                        it.layoutParams = layoutParams
                        ImageLoadOptions().apply {
                            centerCrop = false
                            topLeftRadius = radius
                        }
                    }
                    else -> {
                        ImageLoadOptions().apply {
                            centerCrop = false
                        }
                    }
                 }

                // Loads the tag with the options picked for its position; this runs on every bind,
                // including when the view is GONE.
                it.loadImage(goodsEntity.imageTagUrl, imageLoadOptions)
            }
            listOf(
                view.findViewById<ImageView>(R.id.ivLeftVideoIcon),
                view.findViewById<ImageView>(R.id.ivMiddleVideoIcon),
                view.findViewById<ImageView>(R.id.ivRightVideoIcon)
            )[index].let {
                // GONE rather than INVISIBLE, because the icon needs no reserved space when there
                // is no video.
                it.visibility = if (goodsEntity.haveVideo) {
                    View.VISIBLE
                } else {
                    View.GONE
                }
            }
            listOf(
                view.findViewById<BazirimTextView>(R.id.tvLeftGoodsName),
                view.findViewById<BazirimTextView>(R.id.tvMiddleGoodsName),
                view.findViewById<BazirimTextView>(R.id.tvRightGoodsName)
            )[index].let {
                // The name is set even when the whole cell is INVISIBLE because goodsId is empty.
                it.text = goodsEntity.goodsName
            }
            listOf(
                view.findViewById<BazirimTextView>(R.id.tvLeftGoodsPromotionName),
                view.findViewById<BazirimTextView>(R.id.tvMiddleGoodsPromotionName),
                view.findViewById<BazirimTextView>(R.id.tvRightGoodsPromotionName)
            )[index].let {
                // With any promotion in the row, each cell reserves the promotion line: empty ones
                // are INVISIBLE, so the three cells keep matching layouts. With no promotion
                // anywhere, the line is removed entirely.
                if (hasPromotion) {
                    it.visibility = if (goodsEntity.promotionName.isEmpty()) {
                        View.INVISIBLE
                    } else {
                        View.VISIBLE
                    }
                    it.text = goodsEntity.promotionName
                } else {
                    it.visibility = View.GONE
                }
            }
            listOf(
                view.findViewById<TextView>(R.id.tvLeftGoodsPrice),
                view.findViewById<TextView>(R.id.tvMiddleGoodsPrice),
                view.findViewById<TextView>(R.id.tvRightGoodsPrice)
            )[index].let {
                // GONE when the price is empty. The text is still set, so an empty price would
                // read "¥" if it were ever shown.
                it.visibility = if (goodsEntity.goodsPrice.isEmpty()) {
                    View.GONE
                } else {
                    View.VISIBLE
                }
                // Bold styling is applied on every bind, so recycled views get it too.
                it.applyBold()
                // The currency sign is added in front of the raw string. Example: goodsPrice
                // "59.9" shows "¥59.9"; no number formatting is done.
                it.text = "¥${goodsEntity.goodsPrice}"
            }
            listOf(
                view.findViewById<BazirimTextView>(R.id.tvLeftGoodsMarkingPrice),
                view.findViewById<BazirimTextView>(R.id.tvMiddleGoodsMarkingPrice),
                view.findViewById<BazirimTextView>(R.id.tvRightGoodsMarkingPrice)
            )[index].let {
                // The marking price is hidden on its own, independent of goodsPrice.
                it.visibility = if (goodsEntity.goodsMarkingPrice.isEmpty()) {
                    View.GONE
                } else {
                    View.VISIBLE
                }
                // Strike-through is applied on every bind so the original price always reads as
                // crossed out, then the same "¥" prefix is added.
                it.applyStrikeThrough()
                it.text = "¥${goodsEntity.goodsMarkingPrice}"
            }
        }
    }

}
