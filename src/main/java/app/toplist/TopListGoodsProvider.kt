/*
 * Binds one ranked goods row in the top list. convert fills the recycled row view from a
 * TopListGoodsItemEntity: it wires exposure reporting, then sets the rounded image, the name, the
 * sale count and the price. onClick forwards taps on the whole row. Both callbacks are optional
 * and are supplied by whoever builds the adapter. The cart icon goes to imageClickListener
 * together with the goods image view, while row taps go to clickListener.
 */
package app.toplist

import android.annotation.SuppressLint
import android.view.View
import android.widget.ImageView
import android.widget.TextView
import app.util.ContextUtils
import com.chad.library.adapter.base.BaseViewHolder
import com.chad.library.adapter.base.annotation.ItemProviderTag
import com.kotlin.common.providers.entity.TopListGoodsItemEntity
import com.kotlin.common.report.TemplateExposureReportData
import com.kotlin.utils.ImageLoadOptions
import com.kotlin.utils.dpToPx
import com.kotlin.utils.loadImage
import com.veldadex.mobimarketsim.R
import com.veldadex.mobimarketsim.selfview.BazirimTextView
import com.wp.exposure.view.ExposureFrameLayout
import app.adapter.base.BaseProvider
import app.util.onContinuousClick
import app.util.priceSpanned
/**
 * The adapter routes items of this view type to this provider and inflates the named layout for
 * them.
 */
@ItemProviderTag(
    viewType = 1000021,
    layout = R.layout.item_top_list_goods
)
@SuppressLint("NonConstantResourceId")
class TopListGoodsProvider(
    val clickListener: ((TopListGoodsItemEntity) -> Unit)?,
    val imageClickListener: ((TopListGoodsItemEntity, ImageView) -> Unit)?
) : BaseProvider<TopListGoodsItemEntity>() {

    override fun convert(helper: BaseViewHolder, data: TopListGoodsItemEntity, position: Int) {
        helper.itemView.also { view ->
            view.findViewById<ExposureFrameLayout>(R.id.exposureViewRoot).let{
                // Exposure data is rebound on every convert, so a recycled row reports the goods
                // it now shows. It is keyed by seat id and carries the goods, common and category
                // ids.
                it.setExposureBindData(
                    TemplateExposureReportData(
                        "exposure",
                        data.topListGoodsSeatId,
                        data.topListGoodsName,
                        "",
                        mapOf(
                            "goods_id" to data.topListGoodsId,
                            "goods_commonid" to data.topListGoodsCommonId,
                            "category_id" to data.categoryId
                        )
                    )
                )
            }
            view.findViewById<ImageView>(R.id.ivTopListGoodsImage).loadImage(
                data.topListGoodsImageUrl,
                ImageLoadOptions().apply {
                    // Five dp is converted to pixels and truncated by toInt, e.g. 13.75 px at
                    // density 2.75 becomes 13.
                    setRadius(5f.dpToPx().toInt())
                    setPlaceholder(R.drawable.holder)
                }
            )
            view.findViewById<BazirimTextView>(R.id.tvTopListGoodsName).text =
                data.topListGoodsName
            view.findViewById<BazirimTextView>(R.id.tvTopListGoodsSaleCount).apply {
                // Rows with zero or negative sales hide the count, but the text below is still
                // filled either way.
                visibility = if (data.topListGoodsSaleCount <= 0) View.GONE else View.VISIBLE
                // The resource string is filled with the literal "0" and with the count prefixed
                // by a space; the visibility line above decides whether it is seen.
                text = ContextUtils.replaceResourceString(context,
                    R.string.sale_count_with_num_text,
                    0.toString(),
                    " ${data.topListGoodsSaleCount}"
                )
            }
            view.findViewById<TextView>(R.id.tvTopListGoodsPrice).text =
                data.topListGoodsPrice.priceSpanned()
            view.findViewById<ImageView>(R.id.ivAddShoppingCart).onContinuousClick {
                // Cart taps pass the goods image view along with the item, and they are handled
                // apart from a tap on the whole row.
                imageClickListener?.invoke(data,
                    view.findViewById(R.id.ivTopListGoodsImage))
            }
        }
    }

    /**
     * With no listener set, the null-checked call yields null and the elvis returns Unit, so this
     * override returns Unit in both cases.
     */
    override fun onClick(helper: BaseViewHolder, data: TopListGoodsItemEntity, position: Int) =
        clickListener?.invoke(data) ?: Unit

}
