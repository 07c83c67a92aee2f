/*
 * Binds one market card row and reports its clicks. Each bind first attaches exposure-report data
 * to the root layout, then applies the nullable config's background colour and vertical padding,
 * loads the goods image, fills three text views and styles the background and title from
 * goodMarketBackgroundType. A click hands the entity's rank and report data to the optional
 * clickListener. A null config gives "#f3f3f3", zero padding and square image corners, while the
 * content-background tag is still set to true.
 */
package com.kotlin.template.provider

import android.annotation.SuppressLint
import android.widget.ImageView
import app.util.parseColorOr
import com.chad.library.adapter.base.annotation.ItemProviderTag
import com.chad.library.adapter.base.BaseViewHolder
import com.kotlin.common.exposure.ExposureConstraintLayout
import com.kotlin.common.report.TemplateClickReportData
import com.kotlin.common.report.TemplateExposureReportData
import com.kotlin.template.entity.TemplateGoodMarketEntity
import com.kotlin.utils.ImageLoadOptions
import com.kotlin.utils.dpToPx
import com.kotlin.utils.loadImage
import com.veldadex.mobimarketsim.R
import com.veldadex.mobimarketsim.selfview.BazirimTextView
import app.adapter.base.BaseProvider
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.core.content.ContextCompat

/**
 * 精品市场 item provider - type 8000003
 */
@ItemProviderTag(
    viewType = 8000003,
    layout = R.layout.template_good_market
)
/**
 * Provider for view type 8000003. Instances hold nothing but the click callback, so every bound
 * value comes from the entity passed to convert or onClick.
 */
@SuppressLint("NonConstantResourceId")
class GoodMarketProvider(
    val clickListener: ((String, String, Map<String, String>?, TemplateClickReportData) -> Unit)?
) : BaseProvider<TemplateGoodMarketEntity>() {

    /**
     * Every call sets the exposure data, padding, image and texts, so a recycled row does not show
     * the previous item's values for these.
     */
    override fun convert(helper: BaseViewHolder, data: TemplateGoodMarketEntity, position: Int) {
        helper.itemView.apply {
            // 绑定曝光上报数据
            findViewById<ExposureConstraintLayout>(R.id.clBackground).setExposureBindData(
                TemplateExposureReportData(
                    "exposure",
                    data.setId,
                    data.titleName,
                    "",
                    linkedMapOf()
                )
            )

            // parseColorOr gives "#f3f3f3" when the config or its colour is null.
            findViewById<ExposureConstraintLayout>(R.id.clBackground)
                .setBackgroundColor(
                    data.config?.backgroundColor.parseColorOr("#f3f3f3")
                )
            // Only the top and bottom padding come from config, and each falls back to 0, while
            // left and right are always 0.
            findViewById<ExposureConstraintLayout>(R.id.clBackground)
                .setPadding(
                    0,
                    data.config?.topPaddingPx ?: 0,
                    0,
                    data.config?.bottomPaddingPx ?: 0
                )

            findViewById<ImageView>(R.id.ivGoods).loadImage(
                data.imageUrl,
                ImageLoadOptions().apply {
                    // Corners are rounded only when a config exists and isRectangle is false. With
                    // a null config the let block is skipped, so the image keeps square corners.
                    data.config?.let { config ->
                        if (!config.isRectangle) {
                            topLeftRadius = dpToPx(5f)
                            topRightRadius = dpToPx(5f)
                        }
                    }
                }
            )

            // The tag is true unless isRectangle is exactly true, so a null config gives true here
            // even though the image above stays square.
            findViewById<ConstraintLayout>(R.id.viewTemplateContentBg).setTag(data.config?.isRectangle != true)
            findViewById<BazirimTextView>(R.id.tvTitle).text = data.titleName
            findViewById<BazirimTextView>(R.id.tvName).text = data.titleDescription
            findViewById<BazirimTextView>(R.id.tvDescription).text = data.typeName

            // Each case sets the background drawable, the title background and the title colour
            // together. This when has no else branch, so any other value changes none of the
            // three, and a reused row keeps whatever the previous bind set.
            when (data.goodMarketBackgroundType) {
                0 -> {
                    findViewById<ImageView>(R.id.ivBackground).setBackgroundResource(R.drawable.icon_good_market1)
                    findViewById<BazirimTextView>(R.id.tvTitle).setBackgroundResource(R.drawable.btn_red_round_15)
                    findViewById<BazirimTextView>(R.id.tvTitle).setTextColor(
                        ContextCompat.getColor(
                            context,
                            R.color.red_ef3b5a
                        )
                    )
                }

                1 -> {
                    findViewById<ImageView>(R.id.ivBackground).setBackgroundResource(R.drawable.icon_good_market2)
                    findViewById<BazirimTextView>(R.id.tvTitle).setBackgroundResource(R.drawable.btn_orange_round_15)
                    findViewById<BazirimTextView>(R.id.tvTitle).setTextColor(
                        ContextCompat.getColor(
                            context,
                            R.color.orange_c84b00
                        )
                    )
                }

                2 -> {
                    findViewById<ImageView>(R.id.ivBackground).setBackgroundResource(R.drawable.icon_good_market4)
                    findViewById<BazirimTextView>(R.id.tvTitle).setBackgroundResource(R.drawable.btn_blue_round_15)
                    findViewById<BazirimTextView>(R.id.tvTitle).setTextColor(
                        ContextCompat.getColor(
                            context,
                            R.color.blue_0069ff
                        )
                    )
                }

                3 -> {
                    findViewById<ImageView>(R.id.ivBackground).setBackgroundResource(R.drawable.icon_good_market3)
                    findViewById<BazirimTextView>(R.id.tvTitle).setBackgroundResource(R.drawable.btn_green_round_15)
                    findViewById<BazirimTextView>(R.id.tvTitle).setTextColor(
                        ContextCompat.getColor(
                            context,
                            R.color.green_009361
                        )
                    )
                }
            }
        }
    }

    /**
     * The second argument is data.rank. The third is always null. The report data carries setId
     * and titleName with an empty map.
     */
    override fun onClick(helper: BaseViewHolder, data: TemplateGoodMarketEntity, position: Int) {
        // 点击上报：click 类型，固定为 fine_goods_market
        clickListener?.invoke(
            "fine_goods_market",
            data.rank,
            null,
            TemplateClickReportData(
                "click",
                "",
                data.setId,
                data.titleName,
                "",
                linkedMapOf()
            )
        )
    }
}
