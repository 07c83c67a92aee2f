/*
 * Binds a FullVoucherGoodsEntity into a goods cell showing image, name, promotion price, sale
 * count and an optional voucher badge. The goods image and the cart icon each carry their own
 * exposure data, keyed by seatId and cartSeatId respectively. Tapping the cell calls onGoodsClick
 * with type "goods", the goods id, image and name extras, and a click report. Tapping the cart
 * icon calls onCartClick with the goods fields. Both callbacks are optional; a null one makes the
 * tap do nothing.
 */
package app.voucher.adapter

import android.annotation.SuppressLint
import android.text.TextUtils
import android.view.View
import android.widget.ImageView
import android.widget.LinearLayout
import com.chad.library.adapter.base.BaseViewHolder
import com.chad.library.adapter.base.annotation.ItemProviderTag
import com.kotlin.common.exposure.ExposureImageView
import com.kotlin.common.providers.entity.FullVoucherGoodsEntity
import com.kotlin.common.report.TemplateClickReportData
import com.kotlin.common.report.TemplateExposureReportData
import com.kotlin.utils.ImageLoadOptions
import com.kotlin.utils.dpToPx
import com.kotlin.utils.loadImage
import com.veldadex.mobimarketsim.R
import com.veldadex.mobimarketsim.analytics.ReportHelper
import com.veldadex.mobimarketsim.selfview.BazirimTextView
import com.veldadex.mobimarketsim.utils.DisplayUtils
import app.adapter.base.BaseProvider

@ItemProviderTag(layout = R.layout.item_full_voucher_goods, viewType = 1000060)
class FullVoucherGoodsProvider(
    private val onGoodsClick: ((type: String, id: String, extraParams: Map<String, String>?, report: TemplateClickReportData?) -> Unit)?,
    private val onCartClick: ((goodsId: String, goodsCommonId: String, goodsName: String, goodsPrice: String, reportSeatId: String?, isFromSdd: Boolean) -> Unit)?
) : BaseProvider<FullVoucherGoodsEntity>() {

    /**
     * SetTextI18n is suppressed because texts are built by string templating and replacement
     * rather than formatted resources.
     */
    @SuppressLint("SetTextI18n")
    override fun convert(helper: BaseViewHolder, item: FullVoucherGoodsEntity, position: Int) {
        //可支持全场买满券的商品
        val itemView = helper.itemView
        // Exposure for the goods image uses seatId, while the cart icon below uses cartSeatId, so
        // the two are reported as separate targets.
        itemView.findViewById<ExposureImageView>(R.id.ivGoodsImg).setExposureBindData(
            TemplateExposureReportData(
                eventId = "exposure",
                targetId = item.seatId,
                targetName = item.goodsName,
                targetType = "",
                dataMap = mutableMapOf(
                    "goods_id" to item.goodsId,
                    "goods_commonid" to item.goodsCommonId
                )
            )
        )
        itemView.findViewById<ExposureImageView>(R.id.ivSddShoppingCart).setExposureBindData(
            TemplateExposureReportData(
                eventId = "exposure",
                targetId = item.cartSeatId,
                targetName = item.goodsName,
                targetType = "",
                dataMap = mutableMapOf(
                    "goods_id" to item.goodsId,
                    "goods_commonid" to item.goodsCommonId
                )
            )
        )
        // voucherNow is turned into text before comparing, so both numeric 1 and string "1" show
        // the badge. Any other value hides it, and a null becomes "null", which also hides it.
        if (TextUtils.equals("1", "${item.voucherNow}")) {
            itemView.findViewById<ImageView>(R.id.ivVoucherIcon)
                .visibility = View.VISIBLE
        } else {
            itemView.findViewById<ImageView>(R.id.ivVoucherIcon)
                .visibility = View.GONE
        }
        itemView.findViewById<BazirimTextView>(R.id.tvGoodsName).text = item.goodsName
        // The displayed price is goodsPromotionPrice, whereas the cart callback below is given
        // goodsPrice.
        itemView.findViewById<BazirimTextView>(R.id.tvGoodsPrice).text =
            DisplayUtils.formatPrice(item.goodsPromotionPrice)
        // The localized string must contain the literal 200 as a marker; every occurrence is
        // swapped for the count. For example, with a count of 35, "200 sold" becomes "35 sold". A
        // translation without 200 is shown unchanged.
        itemView.findViewById<BazirimTextView>(R.id.tvSaleCount).text =
            itemView.context.resources.getString(R.string.goods_sale_count_text)
                .replace("200", "${item.goodsSaleCount}")
        // Placeholder, error and fallback all use the same holder drawable, so loading, failed and
        // missing images look alike.
        itemView.findViewById<ExposureImageView>(R.id.ivGoodsImg).loadImage(
            "${item.goodsImage}",
            ImageLoadOptions().apply {
                radius = dpToPx(5F).toInt()
                placeholder = R.drawable.holder
                error = R.drawable.holder
                fallback = R.drawable.holder
            }
        )
        itemView.findViewById<LinearLayout>(R.id.llGoodsAllView).setOnClickListener(object : View.OnClickListener {
            override fun onClick(v: View?) {
                onGoodsClick?.invoke(
                    "goods",
                    item.goodsId,
                    mapOf(
                        "goodsImageUrl" to item.goodsImage,
                        "goodsName" to item.goodsName
                    ),
                    TemplateClickReportData(
                        eventId = "click",
                        eventType = "",
                        targetId = item.seatId,
                        targetName = item.goodsName,
                        targetType = "",
                        dataMap = ReportHelper.getClickOrExposureParams().apply {
                            put("goods_id",item.goodsId)
                            put("goods_commonid",item.goodsCommonId)
                        }
                    )
                )
            }
        })
        itemView.findViewById<ExposureImageView>(R.id.ivSddShoppingCart)
            .setOnClickListener(object : View.OnClickListener {
                override fun onClick(v: View?) {
                    // The report seat passed here is cartSeatId, and isFromSdd is always true from
                    // this provider.
                    onCartClick?.invoke(
                        item.goodsId,
                        item.goodsCommonId,
                        item.goodsName,
                        item.goodsPrice,
                        item.cartSeatId,
                        true
                    )
                }
            })
    }
}
