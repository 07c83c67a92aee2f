/*
 * Grid adapter for the goods cells inside a CategoryGoodsProvider row. Each bind attaches exposure
 * data to the image, then loads the image and name. It also sets a click listener that passes
 * jumpType and jumpParam to onItemClick, along with a map of category name, id and seat id and a
 * click report.
 */
package com.kotlin.ui.category.adapter

import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.BaseViewHolder
import com.kotlin.common.report.TemplateClickReportData
import com.kotlin.common.report.TemplateExposureReportData
import com.kotlin.common.view.BazirimImageView
import com.kotlin.template.entity.CategoryGoodsEntity
import com.veldadex.mobimarketsim.R
import com.veldadex.mobimarketsim.analytics.ReportHelper
import com.veldadex.mobimarketsim.selfview.BazirimTextView

class CategoryGoodsAdapter(
    datas: MutableList<CategoryGoodsEntity> = mutableListOf(),
    private val onItemClick: ((targetType:String, targetPage:String, selectJsonObject:Map<String, String>?, reportData : TemplateClickReportData) -> Unit)? = null
) : BaseQuickAdapter<CategoryGoodsEntity, BaseViewHolder>(R.layout.view_category_right_goods, datas) {
    override fun convert(helpr: BaseViewHolder, item: CategoryGoodsEntity) {
        with(helpr.itemView){
            // The exposure and click reports both add the item's id under category_v3_id to the
            // current page params, which ties each event to this category.
            findViewById<BazirimImageView>(R.id.ivGoods).exposureBindData = TemplateExposureReportData(
                "exposure",
                item.seatId,
                item.categoryName,
                "",
                ReportHelper.getCurrentPageParams().apply { put("category_v3_id", item.id) },
                true
            )
            findViewById<BazirimImageView>(R.id.ivGoods).loadImage(item.imageUrl)
            findViewById<BazirimTextView>(R.id.ivGoodName).text = item.categoryName
            // The whole cell is clickable, and a null onItemClick makes the tap do nothing. The
            // listener is set again on every bind, so a recycled view reports the item it now
            // shows.
            setOnClickListener{
                onItemClick?.invoke(item.jumpType, item.jumpParam,
                    mutableMapOf<String, String>().apply {
                        put("categoryName", item.categoryName)
                        put("categoryId", item.id)
                        put("fromPageSeatId", item.seatId)
                    },
                    TemplateClickReportData(
                        "click",
                        "",
                        item.seatId,
                        item.categoryName,
                        "",
                        ReportHelper.getCurrentPageParams().apply { put("category_v3_id", item.id) }
                    )
                )
            }
        }
    }

}
