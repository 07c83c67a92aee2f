/*
 * Binds a LuckMoneyEntity card, view type 1000035. The amount and score text is built by
 * substituting values into localized templates, the bag image is made square, and a status line
 * shows the unlock state. The click callback is fixed when the provider is built and fires only
 * from goods_item_layout_1.
 */
package com.kotlin.ui.mymoney.items

import android.content.Context
import android.view.ViewGroup
import com.chad.library.adapter.base.BaseViewHolder
import com.chad.library.adapter.base.annotation.ItemProviderTag
import com.kotlin.common.providers.entity.LuckMoneyEntity
import com.kotlin.common.report.TemplateExposureReportData
import com.veldadex.mobimarketsim.R
import com.veldadex.mobimarketsim.analytics.ReportHelper
import com.veldadex.mobimarketsim.utils.DisplayUtils
import com.veldadex.mobimarketsim.utils.FrescoImageHelper
import app.adapter.base.BaseProvider
import app.util.getViewString
import kotlinx.android.synthetic.main.item_luck_money.view.*

@ItemProviderTag(viewType = 1000035, layout = R.layout.item_luck_money)
class LuckMoneyProvider(context: Context, private val onItemClick: ((luckMoney: LuckMoneyEntity) -> Unit)?) : BaseProvider<LuckMoneyEntity>() {

    // Half of the screen width minus 30dp of margins
    private var itemSize = (DisplayUtils.getScreenWidth(context) - DisplayUtils.dpToPx(context, 30f)) shr 1

    override fun convert(helper: BaseViewHolder, data: LuckMoneyEntity, position: Int) {
        with(helper) {
            itemView.run {
                exposureViewRoot.setExposureBindData(
                    TemplateExposureReportData(
                        "exposure",
                        data.seatId.orEmpty(),
                        getViewString(R.string.luck_money_amount).replace("30", data.amount ?: "0"),
                        "",
                        ReportHelper.getClickOrExposureDataMap()
                    )
                )
                // Every occurrence of "30" in the localized template is replaced by the amount, or
                // by "0" when the amount is null; the exposure record above uses the same text as
                // its title.
                tv_money.text = getViewString(R.string.luck_money_amount).replace("30", data.amount ?: "0")
                tv_score.text = getViewString(R.string.luck_money_score).replace("3000", data.score ?: "0")

                FrescoImageHelper.loadUri("res://${itemView.context.packageName}/${R.drawable.pic_lucky_bag}", iv_luck)
                (iv_luck.layoutParams as ViewGroup.LayoutParams).apply {
                    // Width and height both take itemSize, which is computed once per provider.
                    // For example, a 1080 px screen at 3 px per dp gives (1080 - 90) shr 1 = 495
                    // px, and odd differences round down.
                    width = itemSize
                    height = itemSize
                    iv_luck.layoutParams = this
                }
                // Only the exact string "1" counts as unlocked; null or any other value shows the
                // unlock prompt, with "X" replaced by countStr or by "0".
                tv_lock.text = when (data.unLocked) {
                    "1" -> getViewString(R.string.luck_money_change)
                    else -> getViewString(R.string.luck_money_go_unlock).replace("X", data.countStr ?: "0")
                }
                goods_item_layout_1.setOnClickListener {
                    onItemClick?.invoke(data)
                }
            }
        }
    }

}
