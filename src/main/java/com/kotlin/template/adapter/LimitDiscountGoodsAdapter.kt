/*
 * Binds LimitDiscountGoods2 rows into goods cards with an image, an optional activity tag, a
 * sale-state overlay, prices, and exposure and click reporting. convert sets exposure data and
 * then calls bindGoodsTag, which decides whether the tag shows and pins it to the goods image
 * according to tag type. It then sizes the card and image, either to fixedWidth or to 97dp-based
 * defaults. Row taps go to clickListener with goods_id as the type. Each bind resets every value
 * it sets, because holders are reused.
 */
package com.kotlin.template.adapter

import android.graphics.Paint
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import androidx.constraintlayout.widget.ConstraintLayout
import app.util.getViewString
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.BaseViewHolder
import com.kotlin.common.exposure.ExposureCardView
import com.kotlin.common.report.TemplateClickReportData
import com.kotlin.common.report.TemplateExposureReportData
import com.kotlin.template.entity.LimitDiscountGoods2
import com.kotlin.utils.ImageLoadOptions
import com.kotlin.utils.dpToPx
import com.kotlin.utils.loadImage
import com.veldadex.mobimarketsim.R
import com.veldadex.mobimarketsim.selfview.AttachDraweeView
import com.veldadex.mobimarketsim.selfview.BazirimTextView
import com.veldadex.mobimarketsim.utils.DisplayUtils

/**
 * 商品卡片列表适配器
 */
class LimitDiscountGoodsAdapter(datas: MutableList<LimitDiscountGoods2>,
                                private val useFixedWidth: Boolean = false, private val fixedWidth: Int,
                                private val clickListener: ((type: String, value: String, params: Map<String, String>?, reportData: TemplateClickReportData) -> Unit)?,
) :
    BaseQuickAdapter<LimitDiscountGoods2, BaseViewHolder>(
        R.layout.item_template_limit_discount_goods, datas
    ) {
    override fun convert(helper: BaseViewHolder, item: LimitDiscountGoods2) {
        with(helper.itemView) {
            // 上报曝光数据
            findViewById<ExposureCardView>(R.id.fCardView).setExposureBindData(TemplateExposureReportData("exposure", item.seatId ?: "", item.goodsName ?: "", "", mutableMapOf(
                "goods_id" to (item.goodsId ?: ""),
                "goods_commonid" to (item.goodsCommonId ?: ""),
            )))
            val ivTitle = findViewById<AttachDraweeView>(R.id.ivGoods)
            val ivTag = findViewById<ImageView>(R.id.ivGoodsActivityTag)
            // A null tagType becomes 0, which is outside 1 to 6, so the tag stays hidden.
            bindGoodsTag(ivTitle, ivTag, item.tagType ?: 0, item.tagImageUrl, item.tagOpenStatus)

            findViewById<ExposureCardView>(R.id.fCardView).let { cardView ->
                val layoutParams = cardView.layoutParams
                // When useFixedWidth is false, fixedWidth is ignored and the card is 97dp wide.
                // When it is true, fixedWidth is taken as pixels, so 300 gives a 300px card.
                layoutParams.width = if (useFixedWidth) fixedWidth else DisplayUtils.dip2px(mContext, 97f)
                cardView.layoutParams = layoutParams
            }

            findViewById<ExposureCardView>(R.id.fCardView).let { cardView ->
                val layoutParams = cardView.layoutParams as ViewGroup.MarginLayoutParams
                // Only position 0 gets a 10dp left margin. Other rows are reset to 0 because
                // recycled holders keep their old margin. NO_POSITION (-1), which occurs during
                // layout changes, also yields 0.
                layoutParams.leftMargin = if (helper.adapterPosition == 0) DisplayUtils.dip2px(mContext, 10f) else 0
                cardView.layoutParams = layoutParams
            }

            findViewById<AttachDraweeView>(R.id.ivGoods).let { cardView ->
                val layoutParams = cardView.layoutParams
                layoutParams.width = if (useFixedWidth) fixedWidth else DisplayUtils.dip2px(mContext, 97f)
                // Fixed mode makes the image a fixedWidth square. Otherwise it is 97 by 93dp, the
                // box that the tag layouts below are pinned to.
                layoutParams.height = if (useFixedWidth) fixedWidth else DisplayUtils.dip2px(mContext, 93f)
                cardView.layoutParams = layoutParams
            }
            // 设置圆角
            findViewById<ExposureCardView>(R.id.fCardView).setCorner(DisplayUtils.dip2px(mContext, 5f).toFloat())
            val ivImage = findViewById<AttachDraweeView>(R.id.ivGoods)
            val imageUrl = item.goodsImageUrl
            ivImage.loadImage(imageUrl, ImageLoadOptions().apply { centerCrop = false })
            val tvGoodsSaleState = findViewById<BazirimTextView>(R.id.tvGoodsSaleState)
            // Only limitState "1" hides the overlay. Any other value, null included, shows it: "0"
            // reads been_offline, and every other value reads sell_out_text.
            tvGoodsSaleState.visibility = if (item.limitState != "1") View.VISIBLE else View.GONE
            tvGoodsSaleState.text = if (item.limitState == "0") tvGoodsSaleState.getViewString(R.string.been_offline) else tvGoodsSaleState.getViewString(R.string.sell_out_text)
            findViewById<BazirimTextView>(R.id.tvGoodName).text = item.goodsName ?: ""
            val tvGoodsPrice = findViewById<BazirimTextView>(R.id.tvGoodsPrice)
            val goodsPrice = DisplayUtils.formatPrice(item.goodsPrice ?: "0.00")
            tvGoodsPrice.text = goodsPrice
            // Assigning flags replaces all paint flags with strike-through and anti-aliasing,
            // clearing any other flags on that paint.
            findViewById<BazirimTextView>(R.id.tvOrginPrice).paint.flags = Paint.STRIKE_THRU_TEXT_FLAG or Paint.ANTI_ALIAS_FLAG
            findViewById<BazirimTextView>(R.id.tvOrginPrice).text = "¥" + item.originPrice
            setOnClickListener {
                // The listener is set on the whole row. Null IDs, URL and name are sent as empty
                // strings, and nothing happens if clickListener is null.
                clickListener?.invoke("goods_id", item.goodsId ?: "", mapOf("goodsImageUrl" to (item.goodsImageUrl ?: ""), "goodsName" to (item.goodsName ?: "")),
                    TemplateClickReportData("click", "", item.seatId ?: "", item.goodsName ?: "", "", mutableMapOf(
                        "goods_id" to (item.goodsId ?: ""),
                        "goods_commonid" to (item.goodsCommonId ?: "")
                    ))
                )
            }
        }
    }

    /**
     * Shows and positions the activity tag relative to goodsView. It sets visibility, returns
     * early if the tag is hidden, picks ConstraintLayout params by type, then loads the image with
     * corner rounding.
     */
    private fun bindGoodsTag(
            goodsView: ImageView, tagView: ImageView, tagType: Int, tagImageUrl: String?, tagOpenStatus: Boolean?
    ) {
        // All three conditions must hold: a type from 1 to 6, a non-empty URL, and tagOpenStatus
        // exactly true. A null status counts as false.
        tagView.visibility = if (
            tagType in arrayOf(1, 2, 3, 4, 5, 6) &&
            !tagImageUrl.isNullOrEmpty() &&
            tagOpenStatus==true
        ) {
            View.VISIBLE
        } else {
            View.GONE
        }

        // A hidden tag keeps its old params and image, and both are replaced the next time it is
        // shown.
        if (tagView.visibility != View.VISIBLE) return

        // 按标签类型生成ConstraintLayout的LayoutParams
        val layoutParams = when (tagType) {
            // Full image width at 2:1 gives a 97dp wide, about 48.5dp tall band pinned to the
            // bottom.
            1 -> {
                ConstraintLayout.LayoutParams(
                    ConstraintLayout.LayoutParams.MATCH_CONSTRAINT,
                    ConstraintLayout.LayoutParams.MATCH_CONSTRAINT
                ).apply {
                    dimensionRatio = "2:1"
                    rightToRight = goodsView.id
                    leftToLeft = goodsView.id
                    bottomToBottom = goodsView.id
                }
            }

            // Type 2 is a full-width band at the top. At 37:8, a 97dp image gives a band about
            // 21dp tall.
            2 -> {
                ConstraintLayout.LayoutParams(
                    ConstraintLayout.LayoutParams.MATCH_CONSTRAINT,
                    ConstraintLayout.LayoutParams.MATCH_CONSTRAINT
                ).apply {
                    dimensionRatio = "37:8"
                    rightToRight = goodsView.id
                    leftToLeft = goodsView.id
                    topToTop = goodsView.id
                }
            }

            // Type 3 is constrained on all four sides with no ratio, so it covers the whole image,
            // which is 97 by 93dp at the default size.
            3 -> {
                ConstraintLayout.LayoutParams(
                    ConstraintLayout.LayoutParams.MATCH_CONSTRAINT,
                    ConstraintLayout.LayoutParams.MATCH_CONSTRAINT
                ).apply {
                    topToTop = goodsView.id
                    bottomToBottom = goodsView.id
                    leftToLeft = goodsView.id
                    rightToRight = goodsView.id
                }
            }

            // Types 4 to 6 use fixed dp sizes, and the 0, 0 passed to the constructor is
            // overwritten inside apply. Type 4 is 50 by 25dp in the top-right corner.
            4 -> {
                ConstraintLayout.LayoutParams(
                    0,
                    0
                ).apply {
                    width = dpToPx(50f).toInt()
                    height = dpToPx(25f).toInt()
                    topToTop = goodsView.id
                    rightToRight = goodsView.id
                }
            }

            // Type 5 is 50 by 28dp in the bottom-right corner.
            5 -> {
                ConstraintLayout.LayoutParams(
                    0,
                    0
                ).apply {
                    width = dpToPx(50f).toInt()
                    height = dpToPx(28f).toInt()
                    rightToRight = goodsView.id
                    bottomToBottom = goodsView.id
                }
            }

            // Type 6 is 40 by 24dp in the top-left corner.
            6 -> {
                ConstraintLayout.LayoutParams(
                    0,
                    0
                ).apply {
                    width = dpToPx(40f).toInt()
                    height = dpToPx(24f).toInt()
                    leftToLeft = goodsView.id
                    topToTop = goodsView.id
                }
            }

            else -> null
        }

        // 将修改后的LayoutParams应用到tagView
        tagView.layoutParams = layoutParams

        // 加载图片
        val imageOptions = ImageLoadOptions().apply {
            centerCrop = false
            // Rounding follows the image's top corners: top-left for types 2, 3 and 6, and
            // top-right for types 2, 3 and 4. Each rounded corner is 5dp, matching the card's
            // corner. Types 1 and 5 get no rounding.
            topLeftRadius = if (tagType in arrayOf(2, 3, 6)) dpToPx(5f) else 0f
            topRightRadius = if (tagType in arrayOf(2, 3, 4)) dpToPx(5f) else 0f
            bottomLeftRadius = 0f
            bottomRightRadius = 0f
        }
        tagView.loadImage(tagImageUrl, imageOptions)
    }
}
