/*
 * Binds each browsed goods row: its exposure report data, a rounded image, the name and formatted
 * price, and a tap that is forwarded to a listener the activity sets.
 */
package com.kotlin.ui.goodsdetail.browsestep

import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.BaseViewHolder
import com.facebook.drawee.view.SimpleDraweeView
import com.kotlin.common.report.TemplateExposureReportData
import com.veldadex.mobimarketsim.R
import com.veldadex.mobimarketsim.selfview.BazirimTextView
import com.veldadex.mobimarketsim.utils.FrescoImageHelper
import com.veldadex.mobimarketsim.utils.DisplayUtils
import com.wp.exposure.view.ExposureFrameLayout

class BrowseStepAdapter(
    data: List<BrowseGoodsEntity> = ArrayList()
) : BaseQuickAdapter<BrowseGoodsEntity, BaseViewHolder>(R.layout.layout_browse_step_item, data) {

    /**
     * Set by the activity; while null, row taps do nothing.
     */
    var clickListener: ((BrowseGoodsEntity) -> Unit)? = null

    override fun convert(helper: BaseViewHolder, item: BrowseGoodsEntity) {
        helper.itemView.apply {
            // Attaches the exposure payload to the image container: event "exposure", seat id,
            // goods name and a map of goods id and common id. The exposure helper reports it when
            // the row is seen.
            findViewById<ExposureFrameLayout>(R.id.flGoodsImageContainer).setExposureBindData(
                TemplateExposureReportData(
                    "exposure",
                    "${item.seatId}",
                    "${item.goodsName}",
                    "",
                    mapOf(
                        "goods_id" to item.goodsId,
                        "goods_commonid" to item.goodsCommonId
                    )
                )
            )
            // Rounds all four image corners by 5.
            DisplayUtils.setCornerRadii(
                findViewById<SimpleDraweeView>(R.id.ivGoodsImage),
                5,
                5,
                5,
                5
            )
            FrescoImageHelper.loadImage(
                item.goodsImageUrl,
                findViewById<SimpleDraweeView>(R.id.ivGoodsImage),
                -1
            )
            findViewById<BazirimTextView>(R.id.tvGoodsName).text = item.goodsName
            // The price is taken from the entity, which the view model fills from the original
            // price field.
            findViewById<BazirimTextView>(R.id.tvGoodsPrice).text =
                DisplayUtils.formatPrice(item.goodsPrice.replace("", ""))
            // The whole row is clickable and passes the bound item, not a position, to the
            // listener.
            setOnClickListener {
                clickListener?.invoke(item)
            }
        }
    }
}
