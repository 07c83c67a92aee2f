/*
 * Binds a presale activity row: name, an optional description, a protocol link with exposure data,
 * and the deposit and final-payment time lines. The goods ids are fixed when the provider is
 * built, so every row it binds reports the same ids. The protocol group is hidden when the item
 * has no protocol URL. The two time lines come from resource strings in which sample times are
 * replaced by the activity's times.
 */
package goods.promotion.adapter

import android.annotation.SuppressLint
import android.view.View
import androidx.constraintlayout.widget.Group
import app.adapter.base.BaseProvider
import app.util.ContextUtils
import com.chad.library.adapter.base.annotation.ItemProviderTag
import com.chad.library.adapter.base.BaseViewHolder
import com.kotlin.common.exposure.ExposureBazirimTextView
import com.kotlin.common.providers.entity.PresellActivityRuleDescItemEntity
import com.kotlin.common.report.TemplateExposureReportData
import com.veldadex.mobimarketsim.R
import com.veldadex.mobimarketsim.selfview.BazirimTextView

@SuppressLint("NonConstantResourceId")
@ItemProviderTag(layout = R.layout.view_type_goods_detail_presell_activity_rule_desc, viewType = 1000101)
class PresellActivityRuleDescProvider(private val clickListener: ((PresellActivityRuleDescItemEntity) -> Unit)?,
                                      private val goodsId: String?,
                                      private val goodsCommonId: String?) :
    BaseProvider<PresellActivityRuleDescItemEntity>() {


    /**
     * Every value comes from the bound item or the constructor arguments, so binding a new item
     * overwrites all the texts and visibilities set here.
     */
    override fun convert(helper: BaseViewHolder, data: PresellActivityRuleDescItemEntity, position: Int) {
        helper.itemView.apply {
            findViewById<BazirimTextView>(R.id.tvActivityName).text = data.activityName
            findViewById<BazirimTextView>(R.id.tvActivityRuleDesText).apply {
                // apply returns the view, so the text is set after the visibility; an empty
                // description still sets empty text on the hidden view.
                visibility = if (data.activityDescription.isNotEmpty()) View.VISIBLE else View.GONE
            }.text = data.activityDescription
            // The protocol link text is built from a resource string in two colours, and a tap
            // passes this item to clickListener. The exposure data carries the goods ids as given,
            // with a null id sent as an empty string.
            findViewById<ExposureBazirimTextView>(R.id.tvLookPreSellProtocol).apply {
                text = ContextUtils.buildProtocolSpan(
                    context,
                    R.string.look_presell_protocol,
                    R.color.gray_9b9b9b,
                    R.color.black_1b1b1b
                )
                // The listener is set even when the protocol group is hidden below; it fires only
                // if the link is visible to tap.
                setOnClickListener {
                    clickListener?.invoke(data)
                }
            }.setExposureBindData(
                TemplateExposureReportData(
                    "exposure",
                    "presale_info",
                    "预售协议",
                    "",
                    mapOf(
                        "goods_id" to goodsId.orEmpty(),
                        "goods_commonid" to goodsCommonId.orEmpty()
                    )
                )
            )
            // A null or empty protocol URL hides the whole group, including the link and its
            // exposure view.
            findViewById<Group>(R.id.groupProtocol).visibility =
                if (data.activityProtocolUrl.isNullOrEmpty()) View.GONE else View.VISIBLE
            // The resource texts contain sample times that are swapped for the activity's own times
            findViewById<BazirimTextView>(R.id.tvDepositTime).text =
                context.getString(R.string.presell_end_time).replace(
                    "2022/02/23 23:59",
                    data.activityEndTime
                )
            // The start time fills the final-payment line; if the resource text does not contain
            // the sample time exactly, replace leaves the text unchanged.
            findViewById<BazirimTextView>(R.id.tvFinalPaymentTime).text =
                context.getString(R.string.presell_start_time).replace(
                    "2022/02/28 00:00",
                    data.activityStartTime
                )
        }
    }
}
