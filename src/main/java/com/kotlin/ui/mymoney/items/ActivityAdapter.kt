/*
 * Binds each ActivityInfo to one card in a list that uses a single layout. Each card gets an
 * image, a title and a subtitle, an exposure report record, and a click that passes the item back.
 * The caller owns the list passed in and sets onClick, and nothing else is shared between
 * bindings.
 */
package com.kotlin.ui.mymoney.items

import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.BaseViewHolder
import com.kotlin.api.domain.mymoney.ActivityInfo
import com.kotlin.common.report.TemplateExposureReportData
import com.kotlin.utils.ImageLoadOptions
import com.kotlin.utils.loadImage
import com.veldadex.mobimarketsim.R
import com.veldadex.mobimarketsim.analytics.ReportHelper
import kotlinx.android.synthetic.main.item_money_activity.view.*

class ActivityAdapter(data: MutableList<ActivityInfo> = mutableListOf()) :
    BaseQuickAdapter<ActivityInfo, BaseViewHolder>(R.layout.item_money_activity, data) {

    // Read when the card is tapped, not when it is bound, so it can be assigned or replaced at any
    // time; while it is null, taps do nothing.
    var onClick: ((data: ActivityInfo) -> Unit)? = null

    override fun convert(helper: BaseViewHolder, item: ActivityInfo) {
        with(helper) {
            itemView.run {
                allViewRoot.setExposureBindData(
                    TemplateExposureReportData(
                        "exposure",
                        item.seatId,
                        item.title,
                        "",
                        ReportHelper.getClickOrExposureDataMap()
                    )
                )
                ivActivity.loadImage(
                    url = item.image,
                    options = ImageLoadOptions().apply {
                        placeholder = R.drawable.holder
                        error = R.drawable.holder
                    }
                )
                tvTitle.text = item.title
                tvSubTitle.text = item.subTitle
                tvTitle.paint.isFakeBoldText = true
                // Set again on every bind so that a recycled view reports the item it currently
                // shows, not an earlier one.
                setOnClickListener {
                    onClick?.invoke(item)
                }
            }
        }
    }
}
