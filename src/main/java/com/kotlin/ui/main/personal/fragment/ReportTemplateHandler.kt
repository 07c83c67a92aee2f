/*
 * Serves as the adapter's checked-change callback and sends one template report per change, built
 * from the item's seat, id and name with fixed page labels.
 */
package com.kotlin.ui.main.personal.fragment

import com.kotlin.common.providers.entity.GoodsItemEntity
import com.veldadex.mobimarketsim.analytics.ReportManager
import com.veldadex.mobimarketsim.report.model.TemplateReportData

/**
 * As a function-type object it can be passed directly where a (Boolean, GoodsItemEntity) listener
 * is expected.
 */
internal object ReportTemplateHandler : (Boolean, GoodsItemEntity) -> Unit {
    override fun invoke(isCheck: Boolean, item: GoodsItemEntity) {
        reportTemplateEvent(isCheck, item)
    }

    private fun reportTemplateEvent(isCheck: Boolean, item: GoodsItemEntity) {
        // Checked items go through reportTemplate; unchecked ones send the same data through
        // reportTemplateNoExtra.
        if (isCheck) {
            ReportManager.getInstance().reportTemplate(
                TemplateReportData(
                    "center",
                    item.seatId,
                    item.goodsId,
                    item.goodsName,
                    "recommend_center"
                )
            )
        } else {
            ReportManager.getInstance().reportTemplateNoExtra(
                TemplateReportData(
                    "center",
                    item.seatId,
                    item.goodsId,
                    item.goodsName,
                    "recommend_center"
                )
            )
        }
    }

}
