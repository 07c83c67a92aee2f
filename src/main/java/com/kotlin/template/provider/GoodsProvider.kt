/*
 * Binds a warm-up activity goods item of view type 7000009. It sets the exposure report data, the
 * config background and padding, the goods image, an optional activity tag overlay, and the name,
 * promotion tag, price and activity time texts. bindData fills these views and calls
 * setupActivityTag, which hides the overlay or sizes, anchors and loads it according to the tag
 * position. onClick hands the goods id, image URL, name and a click report to clickCallback. Both
 * the exposure and click payloads use seatId as the target id and carry goods_id and
 * goods_commonid.
 */
package com.kotlin.template.provider

import android.annotation.SuppressLint
import android.view.View
import android.widget.ImageView
import android.widget.TextView
import androidx.constraintlayout.widget.ConstraintLayout
import app.util.parseColorOr
import com.chad.library.adapter.base.BaseViewHolder
import com.chad.library.adapter.base.annotation.ItemProviderTag
import com.wp.exposure.view.ExposureFrameLayout
import com.kotlin.common.report.TemplateClickReportData
import com.kotlin.common.report.TemplateExposureReportData
import com.kotlin.template.entity.TemplateActivityGoodsInWarmItemEntity
import com.kotlin.utils.ImageLoadOptions
import com.kotlin.utils.dpToPx
import com.kotlin.utils.loadImage
import com.veldadex.mobimarketsim.R
import com.veldadex.mobimarketsim.selfview.BazirimTextView
import app.adapter.base2.ItemProvider

/**
 * 扁平化活动商品 Provider（No.7000009）
 * 暖场数据
 */
@ItemProviderTag(layout = R.layout.template_activity_goods_in_warm, viewType = 7000009)
@SuppressLint("NonConstantResourceId")
class GoodsProvider(
    private val clickCallback: ((String, String, Map<String, String>, TemplateClickReportData) -> Unit)?
) : ItemProvider<TemplateActivityGoodsInWarmItemEntity>() {
    override fun bindData(helper: BaseViewHolder, data: TemplateActivityGoodsInWarmItemEntity, position: Int) {
        // The exposure payload bound next has an empty targetType; its map holds the two goods
        // ids.
        val itemView = helper.itemView
        // 设置曝光数据
        itemView.findViewById<ExposureFrameLayout>(R.id.flRoot).setExposureBindData(
            TemplateExposureReportData(
                eventId = "exposure",
                targetId = data.seatId,
                targetName = data.goodsName,
                targetType = "",
                dataMap = mutableMapOf(
                    "goods_id" to data.goodsId,
                    "goods_commonid" to data.goodsCommonId
                )
            )
        )
        val config = data.config
        itemView.findViewById<ExposureFrameLayout>(R.id.flRoot).setBackgroundColor(
            config?.backgroundColor.parseColorOr("#f7f7f7")
        )
        // A null config or a missing padding value falls back to 0. Left and right padding are
        // always set to 0.
        itemView.findViewById<ExposureFrameLayout>(R.id.flRoot).setPadding(0, (config?.topPaddingPx ?: 0), 0, (config?.bottomPaddingPx ?: 0))

        // The image is rounded by 5dp on all corners, with centerCrop off and R.drawable.holder as
        // the placeholder.
        itemView.findViewById<ImageView>(R.id.ivGoodsImage).let { image ->
            image.loadImage(data.goodsImageUrl, ImageLoadOptions().apply {
                radius = dpToPx(5f).toInt()
                centerCrop = false
                placeholder = R.drawable.holder
            })
        }
        val ivActivityTag = itemView.findViewById<ImageView>(R.id.ivGoodsActivityTag)
        // The tag's constraints for positions 1, 3 and 5 reference ivGoodsImage by id, which
        // ConstraintLayout resolves among sibling views.
        setupActivityTag(
            ivGoodsImage = itemView.findViewById<ImageView>(R.id.ivGoodsImage),
            ivActivityTag = ivActivityTag,
            tagPosition = data.goodsActivityTagPosition,
            tagImageUrl = data.goodsActivityTagImageUrl
        )
        itemView.findViewById<TextView>(R.id.tvGoodsName).let { v ->
            v.text = data.goodsName
        }
        // INVISIBLE is used instead of GONE, so the tag keeps its space reserved even when there
        // is no promotion text.
        itemView.findViewById<BazirimTextView>(R.id.tvPromotionTag).let { v ->
            v.setVisibility(if (data.goodsPromotionTag.isNullOrEmpty()) View.INVISIBLE else View.VISIBLE)
            v.text = data.goodsPromotionTag
        }
        itemView.findViewById<TextView>(R.id.tvCurrentPrice).let { v ->
            v.text = data.goodsCurrentPrice
        }
        itemView.findViewById<BazirimTextView>(R.id.tvActivityTime).let { v ->
            v.text = data.goodsActivityTime
        }
        itemView.findViewById<TextView>(R.id.tvActivityPrice).let { v ->
            v.text = data.goodsActivityPrice
        }

    }

    /**
     * 处理商品点击
     */
    override fun onClick(helper: BaseViewHolder, data: TemplateActivityGoodsInWarmItemEntity, position: Int) {
        // The click goes out as type "goods", with goodsId as the id and the image URL and name as
        // extras. The report uses event "click", seatId, the goods name and the same two ids as
        // the exposure payload.
        clickCallback?.invoke(
            "goods",
            data.goodsId,
            mapOf("goodsImageUrl" to data.goodsImageUrl, "goodsName" to data.goodsName),
            TemplateClickReportData(
                "click",
                "",
                data.seatId,
                data.goodsName,
                "",
                mutableMapOf(
                    "goods_id" to data.goodsId,
                    "goods_commonid" to data.goodsCommonId
                )
            )
        )
    }

    /**
     * 根据标签位置配置商品活动标签图
     */
    private fun setupActivityTag(
        ivGoodsImage: ImageView,
        ivActivityTag: ImageView,
        tagPosition: Int,
        tagImageUrl: String?
    ) {
        // 1：商品图左下角，2：商品图顶部平铺，3：商品图中间平铺，4：商品图右上角，5：商品图右下角，6：商品图左上角
        val isValid = tagPosition in arrayOf(1, 2, 3, 4, 5, 6)
        // A position outside 1 to 6, or a null or empty URL, hides the tag. The method then
        // returns before any params or image are set, so the else branch below is never reached.
        ivActivityTag.visibility = if (isValid && !tagImageUrl.isNullOrEmpty()) View.VISIBLE else View.GONE
        if (ivActivityTag.visibility != View.VISIBLE) return

        // 根据位置动态配置布局
        val layoutParams: ConstraintLayout.LayoutParams? = when (tagPosition) {
            // MATCH_PARENT width with height 0 and a 2:1 ratio makes the height half the width;
            // for example, 300px wide gives 150px tall. The bottom edge aligns with the goods
            // image.
            1 -> { // 左下角
                ConstraintLayout.LayoutParams(0, 0).apply {
                    width = ConstraintLayout.LayoutParams.MATCH_PARENT
                    height = 0
                    dimensionRatio = "2:1"
                    leftToLeft = ConstraintLayout.LayoutParams.PARENT_ID
                    bottomToBottom = ivGoodsImage.id
                }
            }

            // This uses the same approach with a 37:8 ratio: 370px wide gives an 80px strip pinned
            // to the parent's top.
            2 -> { // 顶部平铺
                ConstraintLayout.LayoutParams(0, 0).apply {
                    width = ConstraintLayout.LayoutParams.MATCH_PARENT
                    height = 0
                    dimensionRatio = "37:8"
                    leftToLeft = ConstraintLayout.LayoutParams.PARENT_ID
                    topToTop = ConstraintLayout.LayoutParams.PARENT_ID
                }
            }

            // Height 0 between the image's top and bottom constraints stretches the tag to the
            // goods image's full height.
            3 -> { // 中间平铺
                ConstraintLayout.LayoutParams(0, 0).apply {
                    width = ConstraintLayout.LayoutParams.MATCH_PARENT
                    height = 0
                    topToTop = ivGoodsImage.id
                    bottomToBottom = ivGoodsImage.id
                    leftToLeft = ivGoodsImage.id
                    rightToRight = ivGoodsImage.id
                }
            }

            // Positions 4 to 6 use fixed dp sizes anchored to parent corners. Position 5 instead
            // aligns its bottom with the goods image.
            4 -> { // 右上角
                ConstraintLayout.LayoutParams(0, 0).apply {
                    width = dpToPx(50f).toInt()
                    height = dpToPx(25f).toInt()
                    topToTop = ConstraintLayout.LayoutParams.PARENT_ID
                    rightToRight = ConstraintLayout.LayoutParams.PARENT_ID
                }
            }

            5 -> { // 右下角
                ConstraintLayout.LayoutParams(0, 0).apply {
                    width = dpToPx(50f).toInt()
                    height = dpToPx(28f).toInt()
                    rightToRight = ConstraintLayout.LayoutParams.PARENT_ID
                    bottomToBottom = ivGoodsImage.id
                }
            }

            6 -> { // 左上角
                ConstraintLayout.LayoutParams(0, 0).apply {
                    width = dpToPx(40f).toInt()
                    height = dpToPx(24f).toInt()
                    leftToLeft = ConstraintLayout.LayoutParams.PARENT_ID
                    topToTop = ConstraintLayout.LayoutParams.PARENT_ID
                }
            }

            else -> null
        }

        // Replacing the params drops any margins or constraints the view had from its XML layout;
        // only the values set above apply.
        ivActivityTag.layoutParams = layoutParams

        // 根据位置动态配置圆角参数
        val cornerRadius = ImageLoadOptions().apply {
            centerCrop = false
            topLeftRadius = if (tagPosition in arrayOf(2, 3, 6)) dpToPx(5f) else 0f
            topRightRadius = if (tagPosition in arrayOf(2, 3, 4)) dpToPx(5f) else 0f
            bottomLeftRadius = if (tagPosition in arrayOf(1, 3)) dpToPx(5f) else 0f
            bottomRightRadius = if (tagPosition in arrayOf(1, 3, 5)) dpToPx(5f) else 0f
        }

        // 加载并应用圆角
        ivActivityTag.loadImage(tagImageUrl, cornerRadius)
    }
}
