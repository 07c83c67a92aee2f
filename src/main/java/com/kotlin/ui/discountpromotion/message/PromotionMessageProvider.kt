/*
 * Binds one promotion message row and forwards its clicks. convert attaches exposure data keyed by
 * seatId and messageTitle to the root layout, shows or hides a round icon, and fills the title and
 * content. onClick hands the bound entity to the listener given at construction and does nothing
 * when that listener is null.
 */
package com.kotlin.ui.discountpromotion.message

import android.view.View
import android.widget.ImageView
import app.adapter.base.BaseProvider
import com.chad.library.adapter.base.BaseViewHolder
import com.chad.library.adapter.base.annotation.ItemProviderTag
import com.kotlin.common.providers.entity.PromotionMessageEntity
import com.kotlin.common.report.TemplateExposureReportData
import com.kotlin.utils.ImageLoadOptions
import com.kotlin.utils.loadImage
import com.veldadex.mobimarketsim.R
import com.veldadex.mobimarketsim.selfview.BazirimTextView
import com.wp.exposure.view.ExposureFrameLayout

@ItemProviderTag(
    layout = R.layout.view_type_promotion_message,
    viewType = 1000038
)
class PromotionMessageProvider(private val listener: ((messageEntity: PromotionMessageEntity) -> Unit)?) :
    BaseProvider<PromotionMessageEntity>() {
    override fun convert(helper: BaseViewHolder, data: PromotionMessageEntity, position: Int) {
        helper.itemView.run {
            // Exposure data is set on every bind, so a recycled row reports the entity it now
            // shows rather than the one it showed before.
            findViewById<ExposureFrameLayout>(R.id.allViewRoot).setExposureBindData(
                TemplateExposureReportData(
                    eventId = "exposure",
                    targetId = "${data.seatId}",
                    targetName = "${data.messageTitle}",
                    targetType = "",
                    dataMap = mutableMapOf<String, String>()
                )
            )

            //图标
            findViewById<ImageView>(R.id.ivMessageIcon).run {
                // An empty icon string hides the view, and the image load below still runs in that
                // case.
                visibility = if (data.messageIcon.isNotEmpty()) View.VISIBLE else View.GONE
                loadImage(data.messageIcon, ImageLoadOptions().apply {
                    placeholder = R.drawable.holder
                    circleCrop = true
                })
            }

            //标题
            findViewById<BazirimTextView>(R.id.tvMessageTitle).text = data.messageTitle

            //内容
            findViewById<BazirimTextView>(R.id.tvMessageContent).text = data.messageContent
        }
    }

    override fun onClick(helper: BaseViewHolder, data: PromotionMessageEntity, position: Int) {
        listener?.invoke(data)
    }
}
