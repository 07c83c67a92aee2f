/*
 * Shows a list of pictures: each row loads its image at the item's width to height ratio, attaches
 * exposure report data for the item's seat, and routes taps to one of two optional callbacks
 * together with a click report record. Voucher targets go to voucherCallback and any other target
 * to clickCallback; when the chosen callback is null, the tap does nothing.
 */
package com.kotlin.template.provider

import androidx.constraintlayout.widget.ConstraintLayout

import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.BaseViewHolder
import com.kotlin.common.report.TemplateClickReportData
import com.kotlin.common.report.TemplateExposureReportData
import com.kotlin.common.view.BazirimImageView
import com.kotlin.template.entity.PicInfo
import com.veldadex.mobimarketsim.R

import java.util.LinkedHashMap

class MultiPicAdapter(
    data: MutableList<PicInfo> = mutableListOf(),
    private val clickCallback: ((String, String, Map<String, String>?, TemplateClickReportData?) -> Unit)?,
    private val voucherCallback: ((String, Int?, String?, TemplateClickReportData?) -> Unit)?,
) : BaseQuickAdapter<PicInfo, BaseViewHolder>(R.layout.item_multi_pic, data) {
    override fun convert(
        helper: BaseViewHolder,
        item: PicInfo,
    ) {
        helper.itemView.run {
            findViewById<BazirimImageView>(R.id.ivPic).run {
                // A MATCH_CONSTRAINT height lets dimensionRatio set the height from the width. For
                // example, ratio 1.5 on a 300 px wide view gives 200 px.
                val params = ConstraintLayout.LayoutParams(ConstraintLayout.LayoutParams.MATCH_PARENT, ConstraintLayout.LayoutParams.MATCH_CONSTRAINT)
                // The ratio is passed in its toString form, so it must be a value ConstraintLayout
                // can parse as a dimension ratio.
                params.dimensionRatio = item.ratio.toString()
                layoutParams = params
                loadImage(item.imageUrl)
                setOnClickListener {
                    val reportData =
                        TemplateClickReportData(
                            "click",
                            "",
                            item.seatId,
                            "",
                            "",
                            LinkedHashMap(),
                        )
                    // A receive_voucher target passes targetValue with the fixed value 7000004 and
                    // no extra parameters; every other target passes targetType and targetValue
                    // unchanged.
                    if (item.targetType == "receive_voucher") {
                        voucherCallback?.invoke(
                            item.targetValue,
                            7000004,
                            null,
                            reportData,
                        )
                    } else {
                        clickCallback?.invoke(item.targetType, item.targetValue, null, reportData)
                    }
                }
                // Set again on each bind, so a recycled image view always carries the exposure
                // data of the item it now shows.
                exposureBindData =
                    TemplateExposureReportData(
                        "exposure",
                        item.seatId,
                        "",
                        "",
                        LinkedHashMap(),
                    )
            }
        }
    }
}
