/*
 * Adapter for recommended-goods cards. Each bind attaches exposure-report data to the card root,
 * sends root clicks to onItemClick, loads the image with 5dp rounded corners and a placeholder,
 * and sets the name and formatted price. All of this is reset on every bind, so a recycled card
 * always reports and shows the current item.
 */
package com.kotlin.ui.goodsdetail.adapter

import app.util.priceSpanned
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.BaseViewHolder
import com.kotlin.common.report.TemplateExposureReportData
import com.kotlin.template.entity.TemplateGoodsItemEntity
import com.kotlin.utils.ImageLoadOptions
import com.kotlin.utils.dpToPx
import com.kotlin.utils.loadImage
import com.veldadex.mobimarketsim.R
import kotlinx.android.synthetic.main.item_goods_detail_recommend_goods.view.*

/**
 * 推荐商品的适配器
 */
class RecommendGoodsAdapter(data: MutableList<TemplateGoodsItemEntity>): BaseQuickAdapter<TemplateGoodsItemEntity, BaseViewHolder>(R.layout.item_goods_detail_recommend_goods, data) {

    var onItemClick: ((TemplateGoodsItemEntity) -> Unit)? = null

    override fun convert(helper: BaseViewHolder, item: TemplateGoodsItemEntity) {
        with(helper.itemView) {
            //埋点上报
            val pointsMap = mutableMapOf(
                "goods_id" to item.goodsId,
                "goods_commonid" to item.goodsCommonId
            )
            // The recommendation-tracking fields are added only when sceneId is non-empty.
            // Otherwise the report carries just the two goods ids.
            if (item.sceneId.isNotEmpty()) {
                pointsMap["scene_id"] = item.sceneId
                pointsMap["service_flow"] = item.serviceFlow
                pointsMap["recall_method"] = item.recallMethod
                pointsMap["rank_method"] = item.rankMethod
                pointsMap["abID"] = item.abId
                pointsMap["abVersion"] = item.abVersion
                pointsMap["abWhitelist"] = item.abWhiteList
                pointsMap["abValue"] = item.abValue
                // A null algorithm version is reported as an empty string.
                pointsMap["model_version"] = item.recommendAlgorithmVersion ?: ""
            }
            // The report is tagged "exposure" and uses the seat id and goods name, with the third
            // field left empty.
            exposureViewRoot.setExposureBindData(TemplateExposureReportData("exposure", item.seatId, item.goodsName, "", pointsMap))
            exposureViewRoot.setOnClickListener {
                // The listener captures this item, so rebinding the view replaces it with the new
                // item's click.
                onItemClick?.invoke(item)
            }
            //商品图片
            ivRecommendGoodsImage.loadImage(item.goodsImageUrl, ImageLoadOptions().apply { radius = dpToPx(5f).toInt(); placeholder = R.drawable.holder})
            //商品名称
            tvRecommendGoodsName.text = item.goodsName
            //商品价格
            tvRecommendGoodsPrice.text = item.goodsPrice.priceSpanned()
        }
    }
}
