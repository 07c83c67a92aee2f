/*
 * Binds a FeatureJumpItem as a "view more" entry. It attaches exposure data keyed by the item's
 * seatId to the tvLookMore text, and it forwards taps on that text, with the whole item, to the
 * optional onLookMoreClick callback.
 */
package app.voucher.adapter

import android.annotation.SuppressLint
import android.view.View
import com.chad.library.adapter.base.BaseViewHolder
import com.chad.library.adapter.base.annotation.ItemProviderTag
import com.kotlin.common.exposure.ExposureBazirimTextView
import com.kotlin.common.providers.entity.FeatureJumpItem
import com.kotlin.common.report.TemplateExposureReportData
import com.veldadex.mobimarketsim.R
import app.adapter.base.BaseProvider

@ItemProviderTag(layout = R.layout.item_full_voucher_look_more, viewType = 1000061)
class FullVoucherLookMoreProvider(
    private val onLookMoreClick: ((item: FeatureJumpItem)
    -> Unit)?
) : BaseProvider<FeatureJumpItem>() {

    @SuppressLint("SetTextI18n")
    override fun convert(helper: BaseViewHolder, item: FeatureJumpItem, position: Int) {
        //查看更多
        val itemView = helper.itemView
        // The reported targetName is the fixed label 查看更多 rather than any item field, and the
        // dataMap is empty.
        itemView.findViewById<ExposureBazirimTextView>(R.id.tvLookMore)
            .setExposureBindData(
                TemplateExposureReportData(
                    eventId = "exposure",
                    targetId = item.seatId,
                    targetName = "查看更多",
                    targetType = "",
                    dataMap = mutableMapOf()
                )
            )
        itemView.findViewById<ExposureBazirimTextView>(R.id.tvLookMore)
            .setOnClickListener(object : View.OnClickListener {
                override fun onClick(v: View?) {
                    // The full item is passed so the callback can decide where to jump; with a
                    // null callback the tap does nothing.
                    onLookMoreClick?.invoke(item)
                }
            })
    }
}
