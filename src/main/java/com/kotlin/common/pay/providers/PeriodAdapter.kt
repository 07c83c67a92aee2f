/*
 * Shows HBFQPeriod entries as selectable items inside the stages row. Each bind sets the exposure
 * data, the selected state and two HTML descriptions. It also installs a click handler that
 * reports only unselected periods; HBFQPayByStagesProvider supplies the listener and updates the
 * selection.
 */
package com.kotlin.common.pay.providers

import android.widget.LinearLayout
import androidx.core.text.parseAsHtml
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.BaseViewHolder
import com.kotlin.common.exposure.ExposureConstraintLayout
import com.kotlin.common.pay.info.HBFQPeriod
import com.kotlin.common.report.TemplateExposureReportData
import com.veldadex.mobimarketsim.R
import com.veldadex.mobimarketsim.selfview.BazirimTextView

internal class PeriodAdapter(data: List<HBFQPeriod>) :
    BaseQuickAdapter<HBFQPeriod, BaseViewHolder>(R.layout.item_hbfq_stages_count, data) {

    /**
     * This stays null until the owner assigns it, and clicks made before then do nothing.
     */
    var listener: ((HBFQPeriod) -> Unit)? = null

    override fun convert(holder: BaseViewHolder, item: HBFQPeriod) {
        holder.itemView.apply {
            val clStagesContainer = findViewById<ExposureConstraintLayout>(R.id.clStagesContainer)
            clStagesContainer.exposureBindData =
                TemplateExposureReportData(
                    "exposure",
                    item.seatId,
                    item.desc1,
                    "",
                    mapOf("pay_method" to "花呗分期")
                )

            val llHbfqChooseContainer = findViewById<LinearLayout>(R.id.ll_hbfq_choose_container)
            // The container's selected state is copied from item.selected on every bind, so a
            // recycled view never keeps an earlier item's highlight.
            llHbfqChooseContainer.isSelected = item.selected

            val tvHbfqStagesCountDes =
                findViewById<BazirimTextView>(R.id.tv_hbfq_stages_count_des)
            // desc1 and desc2 are parsed as HTML, so any markup in them shows as styled text;
            // desc1 is also the exposure label set above.
            tvHbfqStagesCountDes.text = item.desc1.parseAsHtml()

            val tvHbfqStagesFeeDes = findViewById<BazirimTextView>(R.id.tv_hbfq_stages_fee_des)
            tvHbfqStagesFeeDes.text = item.desc2.parseAsHtml()

            setOnClickListener {
                if (!item.selected) {
                    listener?.invoke(item)
                }
            }
        }
    }
}
