/*
 * Binds each on-sale goods entry to a list row: it attaches exposure-report data, loads a rounded
 * image, fills the saved-money and price text and forwards row taps to goodsClickListener.
 */
package com.kotlin.ui.discover.discoveronsale.adapter

import android.view.View
import android.widget.ImageView
import android.widget.TextView
import androidx.core.text.HtmlCompat
import app.util.priceSpanned
import app.util.ContextUtils
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.BaseViewHolder
import com.kotlin.api.domain.discover.DiscoverOnSaleGoods
import com.kotlin.common.exposure.ExposureConstraintLayout
import com.kotlin.common.report.TemplateExposureReportData
import com.kotlin.utils.ImageLoadOptions
import com.kotlin.utils.dpToPx
import com.kotlin.utils.loadImage
import com.veldadex.mobimarketsim.R
import com.veldadex.mobimarketsim.selfview.BazirimTextView

/**
 * 发现-特卖商品列表
 */
class DiscoverOnSaleGoodsAdapter(data: MutableList<DiscoverOnSaleGoods> = mutableListOf()) :
    BaseQuickAdapter<DiscoverOnSaleGoods, BaseViewHolder>(R.layout.item_discover_special_discount_goods, data) {

    /**
     * Read only when a row is tapped, so assigning it after rows are bound still works; null makes
     * taps do nothing.
     */
    var goodsClickListener: ((DiscoverOnSaleGoods) -> Unit)? = null
    var goodsCheckListener: ((Boolean, DiscoverOnSaleGoods) -> Unit)? = null

    override fun convert(helper: BaseViewHolder, item: DiscoverOnSaleGoods) {
        val exposureViewRoot = helper.itemView.findViewById<ExposureConstraintLayout>(R.id.exposureViewRoot)
        with(item) {
            // Null seat id, goods name, goods id and common id become empty strings in the report
            // data.
            exposureViewRoot.setExposureBindData(
                TemplateExposureReportData(
                    "exposure",
                    seatId.orEmpty(),
                    goodsName.orEmpty(),
                    "",
                    mapOf(
                        "goods_id" to goodsId.orEmpty(),
                        "goods_commonid" to goodsCommonid.orEmpty()
                    )
                )
            )
        }
        val tvSavedMoney = helper.itemView.findViewById<BazirimTextView>(R.id.tvSavedMoney)
        // A null isSubscript counts as false; INVISIBLE keeps the label's space in the layout.
        if (item.isSubscript == true) {
            tvSavedMoney.visibility = View.VISIBLE
        } else {
            tvSavedMoney.visibility = View.INVISIBLE
        }
        helper.itemView.findViewById<ImageView>(R.id.ivGoodsImage).loadImage(item.goodsImage, ImageLoadOptions().apply {
            // 5 dp is converted to pixels and truncated, e.g. 13.125 px at density 2.625 becomes
            // 13.
            this.radius = 5f.dpToPx().toInt()
            this.placeholder = R.drawable.holder
        })
        // The discount goes into the string under key "8", or "0" when discount is null, and the
        // result is parsed as HTML.
        helper.itemView.findViewById<BazirimTextView>(R.id.tvSavedMoney).text = HtmlCompat.fromHtml(
            ContextUtils.replaceResourceString(helper.itemView.context, R.string.saved_money_text, mapOf("8" to (item.discount ?: "0"))), HtmlCompat.FROM_HTML_MODE_LEGACY, null, null)
        helper.itemView.findViewById<TextView>(R.id.tvGoodsPrice).text = item.goodsPromotionPrice.priceSpanned()
        // Set again on every bind so a recycled row reports the item it shows now.
        helper.itemView.setOnClickListener {
            goodsClickListener?.invoke(item)
        }
    }
}
