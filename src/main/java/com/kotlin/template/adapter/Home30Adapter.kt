/*
 * Binds one goods card: a rounded product image, a progress bar with its label, a discount tag, an
 * optional corner badge, and the current and struck-through original prices. The progress row is
 * shown only when isStart equals 1. The bar width is derived from the integer rate on an 80 dp
 * scale. Tapping the card background sends the item's jump target, seat id and model title to
 * reportListener.
 */
package com.kotlin.template.adapter

import android.graphics.Paint
import android.graphics.Typeface
import android.text.TextUtils
import android.view.View
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.BaseViewHolder
import com.finddreams.languagelib.MultiLanguageUtil
import com.kotlin.common.report.TemplateClickReportData
import com.kotlin.template.entity.Home30Goods
import com.kotlin.utils.ImageLoadOptions
import com.kotlin.utils.loadImage
import com.veldadex.mobimarketsim.R
import com.veldadex.mobimarketsim.utils.BadgeLayoutHelper
import com.veldadex.mobimarketsim.utils.DisplayUtils
import kotlinx.android.synthetic.main.item_templete_home30.view.*

class Home30Adapter(data: MutableList<Home30Goods>,private val reportListener: ((String, String, Map<String, String>?, TemplateClickReportData?) -> Unit)?) : BaseQuickAdapter<Home30Goods, BaseViewHolder>(R.layout.item_templete_home30,data) {
    override fun convert(helper: BaseViewHolder, item: Home30Goods) {
        helper.itemView.apply {
            ivSecondKillGoods.loadImage(item!!.goodsImage, ImageLoadOptions().apply {
                radius = 10
                centerCrop = false
            })
            if (item!!.isStart == 1) {
                tvSecondKillProgress.visibility = View.VISIBLE
                rlProgress.visibility = View.VISIBLE
            } else {
                tvSecondKillProgress.visibility = View.GONE
                rlProgress.visibility = View.GONE
            }
            // Maps the rate onto an 80 dp track: 0 gives an empty bar and 100 gives the full 80
            // dp.
            when (item!!.rate) {
                0 -> {
                    val layoutParams = ivSecondKillProgress.layoutParams
                    layoutParams.width = 0
                    ivSecondKillProgress.layoutParams = layoutParams
                }
                // The general formula below would give 99 * 80 / 100 + 1 = 80 dp here, the same as
                // a finished bar, so 99 is pinned to 79 dp.
                99 -> {
                    val layoutParams = ivSecondKillProgress.layoutParams
                    layoutParams.width = DisplayUtils.dpToPx(this@Home30Adapter.mContext,
                        79F
                    )
                    ivSecondKillProgress.layoutParams = layoutParams
                }
                100 -> {
                    val layoutParams = ivSecondKillProgress.layoutParams
                    layoutParams.width = DisplayUtils.dpToPx(this@Home30Adapter.mContext,
                        80F
                    )
                    ivSecondKillProgress.layoutParams = layoutParams
                }
                else -> {
                    // Integer division happens before adding 1: rate 50 gives 41 dp and rate 1
                    // gives 1 dp, so small non-zero rates still show a visible sliver.
                    val layoutParams = ivSecondKillProgress.layoutParams
                    layoutParams.width = DisplayUtils.dpToPx(
                        this@Home30Adapter.mContext,
                        (item!!.rate * 80 / 100 + 1).toFloat()
                    )
                    ivSecondKillProgress.layoutParams = layoutParams
                }
            }

            if (item!!.saleDiscount.isEmpty()) {
                tvSkillDiscount.visibility = View.GONE
            } else {
                tvSkillDiscount.visibility = View.VISIBLE
                tvSkillDiscount.text = "" + item!!.saleDiscount
            }
            // The badge is drawn only when marks are enabled and markType is 1, 3 or 5; any other
            // type hides it even with marks on. The type is compared as text, so it is converted
            // with toString first.
            if (item!!.markIfOpen == 1 && (TextUtils.equals("1",
                    item!!.markType.toString()
                ) || TextUtils.equals("3", item!!.markType.toString()) || TextUtils.equals(
                    "5", item!!.markType.toString()
                ))
            ) {
                ivItemMark.visibility = View.VISIBLE
                BadgeLayoutHelper.applyBadgeLayout(
                    this@Home30Adapter.mContext,
                    item!!.markType.toString(),
                    item!!.markCover,
                    "1",
                    ivItemMark,
                    ivSecondKillGoods
                )
            } else {
                ivItemMark.visibility = View.GONE
            }
            tvGoodsPrice.text = DisplayUtils.formatPrice(item!!.groupBuyPrice)
            // Assigning flags replaces any earlier paint flags, leaving only strike-through and
            // anti-aliasing.
            tvOrginPrice.paint.flags = (Paint.STRIKE_THRU_TEXT_FLAG) or Paint.ANTI_ALIAS_FLAG
            // The original price is shown raw after the yen sign, while the current price goes
            // through formatPrice.
            tvOrginPrice.text = "\u00A5" + item!!.goodsPrice
            val progress = "30"
            // Every occurrence of the text "30" in the string resource is replaced by the rate, so
            // the resource has to contain that literal number where the rate belongs.
            tvSecondKillProgress.text = resources.getString(
                R.string.sk_provider_goods_progress
            ).replace(progress, "" + item!!.rate)
            // Language type 0 switches the progress label to a bundled asset font, which is loaded
            // from assets again on every bind.
            if (MultiLanguageUtil.getInstance()
                    .languageType == 0
            ) {
                tvSecondKillProgress.typeface =
                    Typeface.createFromAsset(
                        tvSecondKillProgress.context.assets,
                        "fonts/ukij_tor.ttf"
                    )
            }
            llAllBg.setOnClickListener {
                reportListener?.invoke("" + item!!.jumpConfig.targetType, "" + item!!.jumpConfig.targetValue,null, TemplateClickReportData("click", "", "" + item!!.seatId, "" + item!!.modelTitle, "", mutableMapOf()))
            }
        }
    }
}
