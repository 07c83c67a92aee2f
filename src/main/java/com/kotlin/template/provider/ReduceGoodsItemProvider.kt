/*
 * Binds one reduce-price goods row. The exposure data, configured background and padding, goods
 * image, activity tag, name, promotion tag, and the market, activity and reduce prices are filled
 * from TemplateActivityGoodsReduceIngItemEntity. Three inputs then decide which price views
 * appear: showPrice hides the whole price area, showLinePrice controls the market price row, and
 * the app's language type picks one of two reduce-price groups. Both branches set the visibility
 * of every price group and the arrow, so a recycled row keeps nothing from its previous item. Taps
 * report through the optional callback with the same seat and goods ids used for exposure.
 */
package com.kotlin.template.provider

import android.annotation.SuppressLint
import android.view.View
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView
import app.util.parseColorOr
import com.chad.library.adapter.base.BaseViewHolder
import com.chad.library.adapter.base.annotation.ItemProviderTag
import com.finddreams.languagelib.MultiLanguageUtil
import com.kotlin.common.report.TemplateClickReportData
import com.kotlin.common.report.TemplateExposureReportData
import com.kotlin.template.entity.TemplateActivityGoodsReduceIngItemEntity
import com.kotlin.utils.ImageLoadOptions
import com.kotlin.utils.GoodsActivityTagHelper.applyActivityTag
import com.kotlin.utils.dpToPx
import com.kotlin.utils.loadImage
import com.veldadex.mobimarketsim.R
import com.veldadex.mobimarketsim.selfview.BazirimTextView
import com.wp.exposure.view.ExposureFrameLayout
import app.adapter.base2.ItemProvider
@SuppressLint("NonConstantResourceId")
@ItemProviderTag(layout = R.layout.template_activity_goods_reduce_ing, viewType = 8000015)
class ReduceGoodsItemProvider(private val clickListener: ((String, String, Map<String, String?>?, TemplateClickReportData) -> Unit)?) :
    ItemProvider<TemplateActivityGoodsReduceIngItemEntity>() {

    override fun bindData(helper: BaseViewHolder, data: TemplateActivityGoodsReduceIngItemEntity, position: Int) {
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
            // This uses the same root styling as the plain goods row: the config background with
            // #f7f7f7 as the fallback, and vertical padding that defaults to 0.
            findViewById<ExposureFrameLayout>(R.id.flRoot)!!.setBackgroundColor(bgColor)

            // 边距
            findViewById<ExposureFrameLayout>(R.id.flRoot)!!.setPadding(
                0,
                config?.topPaddingPx ?: 0,
                0,
                config?.bottomPaddingPx ?: 0
            )

            // The goods image gets 5dp corners and no center crop, and shows the holder drawable
            // while it loads.
            findViewById<ImageView>(R.id.ivGoodsImage).loadImage(data.goodsImageUrl, ImageLoadOptions().apply {
                radius = dpToPx(5f).toInt()
                centerCrop = false
                placeholder = R.drawable.holder
            })


            // The shared helper receives the goods image, the tag view, the tag position type and
            // the tag URL.
            applyActivityTag(
                findViewById<ImageView>(R.id.ivGoodsImage),
                findViewById<ImageView>(R.id.ivGoodsActivityTag),
                data.goodsActivityTagPosition,
                data.goodsActivityTagImageUrl
            )


            findViewById<BazirimTextView>(R.id.tvGoodsName).text = data.goodsName
            findViewById<BazirimTextView>(R.id.tvPromotionTag).apply {
                // A null or empty promotion tag is hidden with INVISIBLE, so its space is kept.
                setVisibility(if (data.goodsPromotionTag == null || data.goodsPromotionTag.length == 0) View.INVISIBLE else View.VISIBLE)
                text = data.goodsPromotionTag
            }
            // The price texts are always written. Whether they can be seen is decided by the
            // visibility rules below.
            findViewById<TextView>(R.id.tvMarketPrice).text = data.goodsMarketPrice
            findViewById<BazirimTextView>(R.id.tvActivityPrice).text = data.goodsActivityPrice
            findViewById<BazirimTextView>(R.id.tvReducePrice).text = data.goodsReducePrice
            // The reduce price is written to both text views. Only one of groupPrice and
            // groupPriceWy is shown, chosen by languageType below.
            findViewById<BazirimTextView>(R.id.tvReducePriceWy).text = data.goodsReducePrice

            findViewById<LinearLayout>(R.id.llMarketPrice).apply {
                // showLinePrice is nullable. Only an explicit true shows it; null hides it as
                // INVISIBLE.
                setVisibility(if (data.showLinePrice == true) View.VISIBLE else View.INVISIBLE)
            }

            // 检查是否需要隐藏价格组
            val shouldHidePriceGroup = data.showPrice == false
            
            // Only an explicit false for showPrice hides the prices, and null shows them. The
            // reduce-price groups collapse with GONE, while the arrow and the activity-price group
            // keep their space with INVISIBLE.
            if (shouldHidePriceGroup) {
                // 隐藏所有与价格组相关的视图
                findViewById<androidx.constraintlayout.widget.Group>(R.id.groupPrice).apply {
                    setVisibility(View.GONE)
                }
                findViewById<androidx.constraintlayout.widget.Group>(R.id.groupPriceWy).apply {
                    setVisibility(View.GONE)
                }
                findViewById<ImageView>(R.id.ivActivityGoodsArrow).apply {
                    setVisibility(View.INVISIBLE)
                }
                findViewById<androidx.constraintlayout.widget.Group>(R.id.groupActivityPrice).apply {
                    setVisibility(View.INVISIBLE)
                }
            } else {

                // The activity price group is set back to VISIBLE because a recycled row may have
                // hidden it.
                findViewById<androidx.constraintlayout.widget.Group>(R.id.groupActivityPrice).apply {
                    setVisibility(View.VISIBLE)
                }

                // 根据语言设置显示对应的价格组
                findViewById<androidx.constraintlayout.widget.Group>(R.id.groupPrice).apply {
                    // groupPrice shows only when languageType is 1 and groupPriceWy only when it
                    // is 0, and both need a non-empty reduce price. Any other languageType, or
                    // an empty price, hides both.
                    val hasReducePrice = data.goodsReducePrice?.isNotEmpty() == true
                    setVisibility(
                        if (MultiLanguageUtil.getInstance().languageType == 1 && hasReducePrice) View.VISIBLE else View.GONE
                    )
                }
                findViewById<androidx.constraintlayout.widget.Group>(R.id.groupPriceWy).apply {
                    val hasReducePrice = data.goodsReducePrice?.isNotEmpty() == true
                    setVisibility(
                        if (MultiLanguageUtil.getInstance().languageType == 0 && hasReducePrice) View.VISIBLE else View.GONE
                    )
                }

                // The arrow is always shown in this branch. A null or empty reduce price selects
                // the line drawable instead of the regular one.
                findViewById<ImageView>(R.id.ivActivityGoodsArrow).apply {
                    setVisibility(View.VISIBLE)
                    setImageResource(
                        if(data.goodsReducePrice == null || data.goodsReducePrice.length == 0){
                            R.drawable.iv_activity_goods_reduce_ing_line
                        }else{
                            R.drawable.iv_activity_goods_reduce_ing
                        }
                    )
                }
            }

        }
    }

    /**
     * A tap sends target type goods with the goods id, an extra map of the image URL and name, and
     * a click report whose seat and goods ids match the exposure data.
     */
    override fun onClick(helper: BaseViewHolder, data: TemplateActivityGoodsReduceIngItemEntity, position: Int) {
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


}
