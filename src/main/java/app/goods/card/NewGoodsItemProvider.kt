/*
 * Fills one new-goods zone card from a NewGoodsZoneGoodsEntity and forwards taps on it to an
 * optional callback. convert sets, in order, the exposure report data on the root, the rounded
 * product image, the buyer-count label, the name, the flag label, the price and the struck-through
 * marking price. Every view is set again on each bind, so a visibility change from one item is
 * always overwritten for the next.
 */
package app.goods.card

import android.annotation.SuppressLint
import android.view.View
import android.widget.ImageView
import android.widget.TextView
import app.util.applyStrikeThrough
import app.util.priceSpanned

import com.chad.library.adapter.base.BaseViewHolder
import com.chad.library.adapter.base.annotation.ItemProviderTag
import com.kotlin.common.report.TemplateExposureReportData
import com.kotlin.ui.newgoodszone.fragment.entity.NewGoodsZoneGoodsEntity
import com.kotlin.utils.ImageLoadOptions
import com.kotlin.utils.dpToPx
import com.kotlin.utils.loadImage
import com.veldadex.mobimarketsim.R
import com.veldadex.mobimarketsim.selfview.BazirimTextView
import com.wp.exposure.view.ExposureFrameLayout

import app.adapter.base.BaseProvider
import app.util.ContextUtils
/**
 * 新品专区商品item
 * */
@SuppressLint("NonConstantResourceId")
@ItemProviderTag(viewType = 1000042, layout = R.layout.view_type_new_goods_grid_goods)
class NewGoodsItemProvider(
    val onItemClick: ((item: NewGoodsZoneGoodsEntity) -> Unit)?
) : BaseProvider<NewGoodsZoneGoodsEntity>() {

    /**
     * A null onItemClick turns a tap into a no-op.
     */
    override fun onClick(helper: BaseViewHolder, data: NewGoodsZoneGoodsEntity, position: Int) {
        onItemClick?.invoke(data)
    }

    @SuppressLint("SetTextI18n")
    override fun convert(helper: BaseViewHolder, data: NewGoodsZoneGoodsEntity, position: Int) {
        helper.itemView.apply {
            // The exposure payload carries seatId and goodsName, plus a map with goods_id and
            // goods_commonid.
            findViewById<ExposureFrameLayout>(R.id.exposureViewRoot).setExposureBindData(
                TemplateExposureReportData(
                    "exposure", data.seatId, data.goodsName, "",
                    mutableMapOf("goods_id" to data.goodsId, "goods_commonid" to data.goodsCommonid)
                )
            )
            findViewById<ImageView>(R.id.ivGoodsImage).loadImage(
                data.goodsImageUrl,
                ImageLoadOptions().apply {
                    // Only the top two corners are rounded, by 5dp converted to pixels.
                    placeholder = R.drawable.holder
                    topLeftRadius = dpToPx(5f)
                    topRightRadius = dpToPx(5f)
                }
            )
            findViewById<BazirimTextView>(R.id.tvHowManyPeopleBuyNow).apply {
                // A count of zero or less hides the label with GONE, but its text is still filled
                // in.
                visibility = if (data.howManyPeopleBuyNow > 0) View.VISIBLE else View.GONE
                text = ContextUtils.replaceResourceString(context, R.string.how_many_people_buy_now_text, "5", data.howManyPeopleBuyNow)
            }
            findViewById<BazirimTextView>(R.id.tvGoodsName).text = data.goodsName
            findViewById<BazirimTextView>(R.id.tvFlagName).apply {
                // INVISIBLE, not GONE, keeps the flag's space, so cards with and without a flag
                // keep the same layout.
                visibility = if (data.newGoodsFlagText.isEmpty()) View.INVISIBLE else View.VISIBLE
                text = data.newGoodsFlagText
            }
            findViewById<TextView>(R.id.tvGoodsPrice).text = data.goodsPrice.priceSpanned()
            findViewById<TextView>(R.id.tvGoodsMarkingPrice).apply {
                this.applyStrikeThrough()
                // The yen sign is put in front of the raw value, with no formatting.
                text = "¥${data.goodsMarkingPrice}"
            }
        }
    }
}
