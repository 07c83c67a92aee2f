/*
 * Binds a collected-goods row from a CollectGoodsItemEntity, covering exposure data, image, name,
 * sale state, sale count, price, price-cut text and action buttons. In edit mode a tap flips the
 * entity's checked field and sets the check box. Because convert leaves an OnCheckedChangeListener
 * on that box, the change then reaches onCheckChanged. Outside edit mode a tap goes to
 * onItemClick, and the similar-goods and buy-now buttons call their own callbacks.
 */
package app.collect.goods

import android.annotation.SuppressLint
import android.view.View
import android.widget.CheckBox
import android.widget.TextView
import app.util.ContextUtils
import com.chad.library.adapter.base.annotation.ItemProviderTag
import com.chad.library.adapter.base.BaseViewHolder
import com.kotlin.common.exposure.ExposureBazirimTextView
import com.kotlin.common.exposure.ExposureImageView
import com.kotlin.common.providers.entity.CollectGoodsItemEntity
import com.kotlin.common.report.TemplateExposureReportData
import com.kotlin.utils.ImageLoadOptions
import com.kotlin.utils.dpToPx
import com.kotlin.utils.loadImage
import com.veldadex.mobimarketsim.R
import com.veldadex.mobimarketsim.selfview.BazirimTextView
import app.adapter.base.BaseProvider
import app.util.priceSpanned
/**
 * 描述：收藏商品
 */
@SuppressLint("NonConstantResourceId")
@ItemProviderTag(
        viewType = 1000014,
        layout = R.layout.item_collect_goods
)
class CollectGoodsProvider(
        private val onItemClick: ((CollectGoodsItemEntity) -> Unit)?,
        private val onItemLongClick: ((CollectGoodsItemEntity) -> Unit)?,
        private val onLookSimilarClick: ((CollectGoodsItemEntity) -> Unit)?,
        private val onBuyNowClick: ((CollectGoodsItemEntity) -> Unit)?,
        private val onCheckChanged: ((CollectGoodsItemEntity, Boolean) -> Unit)?
) : BaseProvider<CollectGoodsItemEntity>() {

    /**
     * Setting isChecked here fires the listener attached in convert whenever the value actually
     * changes, so onCheckChanged receives (data, newValue) without a separate call.
     */
    override fun onClick(helper: BaseViewHolder, data: CollectGoodsItemEntity, position: Int) {
        if (data.isInEdit) {
            data.checked = !data.checked
            helper.itemView.findViewById<CheckBox>(R.id.cbCollectGoodsCheck).isChecked = data.checked
        } else {
            onItemClick?.invoke(data)
        }
    }

    /**
     * A long press always reports the item and consumes the event, in edit mode too.
     */
    override fun onLongClick(helper: BaseViewHolder, data: CollectGoodsItemEntity, position: Int): Boolean {
        onItemLongClick?.invoke(data)
        return true
    }

    /**
     * Two exposure records are bound. The goods image reports under the row's seat id, and the
     * buy-now button uses the same id with "_goodsOrder" appended, so seat "12" becomes
     * "12_goodsOrder". Both carry the goods id and common id.
     */
    override fun convert(helper: BaseViewHolder, data: CollectGoodsItemEntity, position: Int) {

        //曝光打点收藏商品
        helper.itemView.findViewById<ExposureImageView>(R.id.ivCollectGoodsImage).setExposureBindData(
                TemplateExposureReportData(
                        "exposure",
                        data.collectGoodsFromSeatId,
                        data.collectGoodsName,
                        "",
                        mapOf(
                                "goods_id" to data.collectGoodsId,
                                "goods_commonid" to data.collectGoodsCommonId
                        )
                )
        )

        //曝光打点 立即购买
        helper.itemView.findViewById<ExposureBazirimTextView>(R.id.tvBuyNow).setExposureBindData(
                TemplateExposureReportData(
                        "exposure",
                        data?.collectGoodsFromSeatId + "_goodsOrder",
                        "立即购买",
                        "",
                        mapOf(
                                "goods_id" to data.collectGoodsId,
                                "goods_commonid" to data.collectGoodsCommonId
                        )
                )
        )

        helper.itemView.findViewById<CheckBox>(R.id.cbCollectGoodsCheck).visibility = if (data.isInEdit) View.VISIBLE else View.GONE
        // The old listener is cleared before isChecked is set, so restoring a recycled view's
        // state does not call onCheckChanged; the listener is attached again near the end of
        // convert.
        helper.itemView.findViewById<CheckBox>(R.id.cbCollectGoodsCheck).setOnCheckedChangeListener(null)
        helper.itemView.findViewById<CheckBox>(R.id.cbCollectGoodsCheck).isChecked = data.checked
        helper.itemView.findViewById<ExposureImageView>(R.id.ivCollectGoodsImage).loadImage(
                data.collectGoodsImageUrl,
                ImageLoadOptions().apply {
                    radius = dpToPx(5.0f).toInt()
                    placeholder = R.drawable.holder
                })
        // Same rule as the browse row: states "0" and "-1" show the label, and "-1" gets the
        // been_offline text.
        helper.itemView.findViewById<BazirimTextView>(R.id.tvCollectGoodsSaleState).run {
            visibility = if (data.collectGoodsState == "0" || data.collectGoodsState == "-1") View.VISIBLE else View.GONE
            text = if (data.collectGoodsState == "-1") context.getString(R.string.been_offline) else context.getString(R.string.groupbug_sale_non_yeat)
        }
        helper.itemView.findViewById<BazirimTextView>(R.id.tvCollectGoodsName).text = data.collectGoodsName
        // A count of 0 hides the label. Otherwise ContextUtils.replaceResourceString receives "0"
        // and the count with a leading space, so a count of 25 is passed as " 25".
        helper.itemView.findViewById<BazirimTextView>(R.id.tvCollectGoodsSaleCount).run {
            visibility = if (data.collectGoodsSaleCount == 0) View.GONE else View.VISIBLE
            text = ContextUtils.replaceResourceString(context, R.string.sale_count_with_num_text, "0", " ${data.collectGoodsSaleCount}")
        }
        helper.itemView.findViewById<TextView>(R.id.tvCollectGoodsPrice).text = data.collectGoodsPrice.priceSpanned()
        // The price-cut text shows only when the entity supplies a non-empty string.
        helper.itemView.findViewById<BazirimTextView>(R.id.tvCutDownPrice).run {
            visibility = if (data.collectGoodsCutDownPriceText.isNotEmpty()) View.VISIBLE else View.GONE
            text = data.collectGoodsCutDownPriceText
        }
        helper.itemView.findViewById<BazirimTextView>(R.id.tvLookSimilarGoods).run {
            visibility = if (data.isInEdit) View.GONE else View.VISIBLE
            setOnClickListener {
                onLookSimilarClick?.invoke(data)
            }
        }
        //选中
        helper.itemView.findViewById<CheckBox>(R.id.cbCollectGoodsCheck).setOnCheckedChangeListener { buttonView, isChecked ->
            onCheckChanged?.invoke(data, isChecked)
        }
        //立即购买
        helper.itemView.findViewById<ExposureBazirimTextView>(R.id.tvBuyNow).run {
            // Buy now is hidden for states "0" and "-1" and in edit mode, so it shows only for
            // other states outside editing.
            visibility = if (data.collectGoodsState == "0" || data.collectGoodsState == "-1" || data.isInEdit) View.GONE else View.VISIBLE
            setOnClickListener {
                onBuyNowClick?.invoke(data)
            }
        }

    }
}
