/*
 * Binds one activity-goods row of a multi-type list. The root frame gets exposure report data, a
 * configured background and vertical padding, and then the goods image, an optional activity tag
 * overlay, the name, the title and three price texts are filled from
 * TemplateActivityGoodsItemEntity. Visibility is decided on each bind for every price view and for
 * the title decorations, so a recycled row does not keep a previous item's state. A tap reports
 * through the optional callback with the same seat and goods ids used for exposure, so click and
 * exposure records line up.
 */
package com.kotlin.template.provider

import android.annotation.SuppressLint
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView
import androidx.constraintlayout.widget.ConstraintLayout
import app.util.parseColorOr
import com.chad.library.adapter.base.BaseViewHolder
import com.chad.library.adapter.base.annotation.ItemProviderTag
import com.kotlin.common.report.TemplateClickReportData
import com.kotlin.common.report.TemplateExposureReportData
import com.kotlin.template.entity.TemplateActivityGoodsItemEntity
import com.kotlin.utils.ImageLoadOptions
import com.kotlin.utils.dpToPx
import com.kotlin.utils.loadImage
import com.veldadex.mobimarketsim.R
import com.veldadex.mobimarketsim.selfview.BazirimTextView
import com.wp.exposure.view.ExposureFrameLayout
import app.adapter.base2.ItemProvider
@SuppressLint("NonConstantResourceId")
@ItemProviderTag(layout = R.layout.template_activity_goods, viewType = 7000003)
class GoodsItemProvider(private val clickListener: ((String, String, Map<String, String?>?, TemplateClickReportData) -> Unit)?) :
    ItemProvider<TemplateActivityGoodsItemEntity>() {

    override fun bindData(helper: BaseViewHolder, data: TemplateActivityGoodsItemEntity, position: Int) {
        helper.itemView.apply {

            // 曝光数据
            findViewById<ExposureFrameLayout>(R.id.flRoot)!!.setExposureBindData(
                TemplateExposureReportData(
                    "exposure",
                    data.seatId,
                    data.goodsName,
                    "",
                    mutableMapOf(
                        "goods_id" to data.goodsId,
                        "goods_commonid" to data.goodsCommonId,
                    )
                )
            )

            // 处理模板配置
            val config = data.config
            // 背景颜色
            val bgColor = config?.backgroundColor.parseColorOr("#f7f7f7")
            // The background color comes from the config through parseColorOr, with #f7f7f7 passed
            // as the fallback. The padding below uses 0 for any missing config value, and the
            // horizontal padding is always 0.
            findViewById<ExposureFrameLayout>(R.id.flRoot)!!.setBackgroundColor(bgColor)

            // 边距
            findViewById<ExposureFrameLayout>(R.id.flRoot)!!.setPadding(
                0,
                config?.topPaddingPx ?: 0,
                0,
                config?.bottomPaddingPx ?: 0
            )

            // The goods image gets 5dp corners without center crop and shows the holder drawable
            // until it loads.
            findViewById<ImageView>(R.id.ivGoodsImage).loadImage(data.goodsImageUrl, ImageLoadOptions().apply {
                radius = dpToPx(5f).toInt()
                centerCrop = false
                placeholder = R.drawable.holder
            })

            // The tag is placed against the goods image or the parent, depending on
            // goodsActivityTagPosition, and is hidden when the type or URL does not qualify.
            setupActivityTag(
                findViewById<ImageView>(R.id.ivGoodsImage),
                findViewById<ImageView>(R.id.ivGoodsActivityTag),
                data.goodsActivityTagPosition,
                data.goodsActivityTagImageUrl
            )

            findViewById<BazirimTextView>(R.id.tvGoodsName).text = data.goodsName
            findViewById<BazirimTextView>(R.id.tvTitle).apply {
                text = data.activityTitle
                typeface = data.activityTitleTypeFace
            }

            findViewById<LinearLayout>(R.id.llMarketPriceContainer).apply {
                // A null or empty price hides its text but keeps its space, so the row layout does
                // not shift.
                setVisibility(if(data.goodsMarketPrice == null || data.goodsMarketPrice.length == 0) View.INVISIBLE else View.VISIBLE)
            }
            findViewById<TextView>(R.id.tvMarketPrice).text = data.goodsMarketPrice
            findViewById<TextView>(R.id.tvOriginalPrice).apply {
                // Each price view is hidden with INVISIBLE rather than GONE when its text is null
                // or empty, so it keeps its slot in the layout.
                setVisibility(if(data.goodsOriginalPrice == null || data.goodsOriginalPrice.length == 0) View.INVISIBLE else View.VISIBLE)
                text =data.goodsOriginalPrice
            }
            findViewById<TextView>(R.id.tvGoodsPrice).apply {
                setVisibility(if(data.goodsPrice == null || data.goodsPrice.length == 0) View.INVISIBLE else View.VISIBLE)
                text = data.goodsPrice
            }

            // The top image, down arrow and activity title follow tvGoodsPrice's visibility, so
            // this must stay after that view's visibility is set above. An empty goods price hides
            // all three.
            arrayOf(findViewById<ImageView>(R.id.ivTop),findViewById<ImageView>(R.id.ivDownArrow),findViewById<BazirimTextView>(R.id.tvTitle)).forEach {
                it.setVisibility(if(findViewById<TextView>(R.id.tvGoodsPrice).visibility == View.INVISIBLE) View.INVISIBLE else View.VISIBLE)
            }

        }
    }

    /**
     * A tap sends target type goods with the goods id as the value, an extra map holding the image
     * URL and name, and a click report that matches the exposure data.
     */
    override fun onClick(helper: BaseViewHolder, data: TemplateActivityGoodsItemEntity, position: Int) {
        clickListener?.invoke(
            "goods",
            data.goodsId,
            mapOf(
                "goodsImageUrl" to data.goodsImageUrl,
                "goodsName" to data.goodsName
            ),
            TemplateClickReportData(
                "click",
                "",
                data.seatId,
                data.goodsName,
                "",
                mutableMapOf(
                    "goods_id" to data.goodsId,
                    "goods_commonid" to data.goodsCommonId,
                ),
            )
        )
    }

    // 活动标签：按类型决定位置、尺寸和圆角，只有已知类型且有图片地址时才显示
    private fun setupActivityTag(goodsImage: ImageView, activityTag: ImageView, activityType: Int, activityTagUrl: String?) {
        // Only types 1 to 6 with a non-empty URL show the tag. Otherwise the tag is set to GONE
        // and the method returns before any layout change or image load.
        activityTag.visibility =
            if (activityType in arrayOf(1, 2, 3, 4, 5, 6) && !activityTagUrl.isNullOrEmpty()) View.VISIBLE else View.GONE
        if (activityTag.visibility != View.VISIBLE) {
            return
        }
        // New layout params replace whatever the view had before, so a recycled row does not keep
        // the constraints of another tag type.
        activityTag.layoutParams = when (activityType) {
            1 -> ConstraintLayout.LayoutParams(0, 0).apply {
                width = ViewGroup.LayoutParams.MATCH_PARENT
                height = 0
                // The height is derived from the full width at a 2:1 ratio, so a 300px-wide tag
                // becomes 150px tall and sits on the bottom edge of the goods image.
                dimensionRatio = "2:1"
                leftToLeft = ConstraintLayout.LayoutParams.PARENT_ID
                bottomToBottom = goodsImage.id
            }
            2 -> ConstraintLayout.LayoutParams(0, 0).apply {
                width = ViewGroup.LayoutParams.MATCH_PARENT
                height = 0
                // This tag is pinned to the parent's top-left across the full width. At 37:8, a
                // 370px-wide strip is 80px tall.
                dimensionRatio = "37:8"
                leftToLeft = ConstraintLayout.LayoutParams.PARENT_ID
                topToTop = ConstraintLayout.LayoutParams.PARENT_ID
            }
            3 -> ConstraintLayout.LayoutParams(0, 0).apply {
                width = ViewGroup.LayoutParams.MATCH_PARENT
                height = 0
                topToTop = goodsImage.id
                // A height of 0 with the top and bottom tied to the goods image makes the tag as
                // tall as the image and lays it over the image.
                bottomToBottom = goodsImage.id
                leftToLeft = goodsImage.id
                rightToRight = goodsImage.id
            }
            4 -> ConstraintLayout.LayoutParams(0, 0).apply {
                width = dpToPx(50f).toInt()
                height = dpToPx(25f).toInt()
                topToTop = ConstraintLayout.LayoutParams.PARENT_ID
                rightToRight = ConstraintLayout.LayoutParams.PARENT_ID
            }
            5 -> ConstraintLayout.LayoutParams(0, 0).apply {
                width = dpToPx(50f).toInt()
                height = dpToPx(28f).toInt()
                rightToRight = ConstraintLayout.LayoutParams.PARENT_ID
                bottomToBottom = goodsImage.id
            }
            6 -> ConstraintLayout.LayoutParams(0, 0).apply {
                width = dpToPx(40f).toInt()
                height = dpToPx(24f).toInt()
                leftToLeft = ConstraintLayout.LayoutParams.PARENT_ID
                topToTop = ConstraintLayout.LayoutParams.PARENT_ID
            }
            else -> null
        }
        // Each tag type rounds only some corners by 5dp. Type 3 rounds all four corners, type 1
        // the bottom two, type 2 the top two, type 4 the top-right, type 5 the bottom-right and
        // type 6 the top-left.
        val options = ImageLoadOptions().apply {
            centerCrop = false
            topLeftRadius = if (activityType in arrayOf(2, 3, 6)) dpToPx(5f) else 0f
            topRightRadius = if (activityType in arrayOf(2, 3, 4)) dpToPx(5f) else 0f
            bottomLeftRadius = if (activityType in arrayOf(1, 3)) dpToPx(5f) else 0f
            bottomRightRadius = if (activityType in arrayOf(1, 3, 5)) dpToPx(5f) else 0f
        }
        activityTag.loadImage(activityTagUrl, options)
    }
}
