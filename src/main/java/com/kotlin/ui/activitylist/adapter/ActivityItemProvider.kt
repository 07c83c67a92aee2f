/*
 * Binds one activity goods row, registered for view type 1000090, from an ActivityListEntity and
 * reports taps on it through two optional callbacks. bindData fills the layout and attaches the
 * exposure report data, the add-to-cart listener and the visibility of the optional views. onClick
 * sends a goods click with its own report data. If either callback is null, the matching tap does
 * nothing.
 */
package com.kotlin.ui.activitylist.adapter

import android.annotation.SuppressLint
import android.view.View
import android.widget.ImageView
import app.adapter.base2.ItemProvider
import com.chad.library.adapter.base.BaseViewHolder
import com.chad.library.adapter.base.annotation.ItemProviderTag
import com.kotlin.api.domain.activitylist.ActivityListEntity
import com.kotlin.common.exposure.ExposureConstraintLayout
import com.kotlin.common.report.TemplateClickReportData
import com.kotlin.common.report.TemplateExposureReportData
import com.kotlin.utils.ImageLoadOptions
import com.kotlin.utils.dpToPx
import com.kotlin.utils.loadImage
import com.veldadex.mobimarketsim.R
import com.veldadex.mobimarketsim.analytics.ReportHelper
import com.veldadex.mobimarketsim.selfview.BazirimTextView
import com.veldadex.mobimarketsim.utils.DisplayUtils

@SuppressLint("NonConstantResourceId")
@ItemProviderTag(viewType = 1000090, layout = R.layout.item_activity_list)
class ActivityItemProvider(
    private val templateClickCallback: ((type: String, platformGoodsId: String, param: Map<String, String>, reportData: TemplateClickReportData?) -> Unit)?,
    private val addShopCartCallback: ((goodsId: String, commonId: String, goodsName: String, goodsPrice: String, activityId: String, show: Boolean) -> Unit)?
) : ItemProvider<ActivityListEntity>() {

    override fun bindData(helper: BaseViewHolder, data: ActivityListEntity, position: Int) {
        helper.itemView.let {
            // The exposure payload uses setId as the target id and adds goods_id and
            // goods_commonid to the shared parameter map from ReportHelper. onClick builds the
            // same two keys for its click report.
            it.findViewById<ExposureConstraintLayout>(R.id.clRoot).setExposureBindData(
                TemplateExposureReportData(
                    eventId = "exposure",
                    targetId = data.setId,
                    targetName = data.goodsName,
                    targetType = "",
                    dataMap = ReportHelper.getClickOrExposureParams().apply {
                        put("goods_id",data.goodsId)
                        put("goods_commonid",data.goodsCommonId)
                    }
                )
            )
            it.findViewById<ImageView>(R.id.ivAddShopCart).setOnClickListener {
                // Sends setId as the activity id and always false as the last flag, whatever the
                // row's state.
                addShopCartCallback?.invoke(
                    data.goodsId,
                    data.goodsCommonId,
                    data.goodsName,
                    data.goodsPrice,
                    data.setId,
                    false
                )
            }
            // The same holder drawable is shown while loading and on failure, and the corner
            // radius is 5 dp converted to whole pixels.
            it.findViewById<ImageView>(R.id.ivGoods).loadImage(data.imageUrl, ImageLoadOptions().apply {
                placeholder = R.drawable.holder
                error = R.drawable.holder
                radius = 5f.dpToPx().toInt()
            })
            it.findViewById<ImageView>(R.id.ivVoucher).visibility =
                if (data.isNeedShowVoucher) View.VISIBLE else View.GONE
            it.findViewById<BazirimTextView>(R.id.tvGoodName).text = data.goodsName
            // apply returns the view itself, so the text assignment below targets the same tvRules
            // view. A null or empty rule hides it, and its text falls back to an empty string.
            it.findViewById<BazirimTextView>(R.id.tvRules).apply {
                val goodsTag = data.fullReductionRule
                visibility = if (goodsTag.isNullOrEmpty()) View.GONE else View.VISIBLE
            }.text = data.fullReductionRule ?: ""
            it.findViewById<BazirimTextView>(R.id.tvGoodsPrice).text = DisplayUtils.formatPrice(data.goodsPrice)
            // A count of zero or less hides this view, but the text below is still set on it.
            it.findViewById<BazirimTextView>(R.id.tvSaleCount).visibility = if (data.goodsSaleNum > 0) View.VISIBLE else View.GONE
            // Every "200" in the resource string is replaced by the count, so a count of 35 puts
            // "35" in each of those places.
            it.findViewById<BazirimTextView>(R.id.tvSaleCount).text =
                it.resources.getString(R.string.goods_sale_count_text)
                    .replace("200", data.goodsSaleNum.toString())
        }
    }

    override fun onClick(helper: BaseViewHolder, data: ActivityListEntity, position: Int) {
        // Sends the type "goods" with the goods id, plus a map carrying the image URL and name.
        // The report uses "click" as the event id and setId as the target id.
        templateClickCallback?.invoke(
            "goods",
            data.goodsId,
            mapOf(
                "goodsImageUrl" to data.imageUrl,
                "goodsName" to data.goodsName
            ),
            TemplateClickReportData(
                "click",
                "",
                data.setId,
                data.goodsName,
                "",
                ReportHelper.getClickOrExposureParams().apply {
                    put("goods_id",data.goodsId)
                    put("goods_commonid",data.goodsCommonId)
                }
            )
        )
    }

}
