/*
 * Binds a browsed-goods row and sends its taps to the callbacks given at construction. convert
 * fills the row from a BrowseGoodsItemEntity and attaches fresh listeners on each bind. onClick
 * and onLongClick branch on the entity's isInEdit flag: in edit mode a tap toggles selection, and
 * otherwise taps go to the item callbacks. The entity's checked field holds the selection, and the
 * check box only mirrors it.
 */
package app.browse.history

import android.annotation.SuppressLint
import android.view.View
import android.widget.CheckBox
import android.widget.ImageView
import android.widget.TextView
import com.chad.library.adapter.base.annotation.ItemProviderTag
import com.chad.library.adapter.base.BaseViewHolder
import com.kotlin.common.providers.entity.BrowseGoodsItemEntity
import com.kotlin.common.report.TemplateExposureReportData
import com.kotlin.utils.ImageLoadOptions
import com.kotlin.utils.dpToPx
import com.kotlin.utils.loadImage
import com.veldadex.mobimarketsim.R
import com.veldadex.mobimarketsim.selfview.BazirimTextView
import com.wp.exposure.view.ExposureFrameLayout
import app.adapter.base.BaseProvider
import app.util.priceSpanned

/**
 * 描述：Browser goods
 */
@SuppressLint("NonConstantResourceId")
@ItemProviderTag(
        viewType = 1000052,
        layout = R.layout.item_browse_history_goods
)
class BrowseGoodsProvider(
        val onCheckChanged: ((Boolean, BrowseGoodsItemEntity) -> Unit)?,
        val onCheckClick: ((BrowseGoodsItemEntity, Boolean) -> Unit)?,
        val onItemClick: ((BrowseGoodsItemEntity) -> Unit)?,
        val onItemLongClick: ((BrowseGoodsItemEntity) -> Unit)?,
        val onLookSimilarClick: ((BrowseGoodsItemEntity) -> Unit)?,
        val onAddCartClick: ((BrowseGoodsItemEntity, ImageView) -> Unit)?
) : BaseProvider<BrowseGoodsItemEntity>() {

    /**
     * In edit mode the entity's checked flag is flipped first, then the check box is set to match,
     * and onCheckClick gets the new value; for example, false becomes true and the call is (data,
     * true).
     */
    override fun onClick(helper: BaseViewHolder, data: BrowseGoodsItemEntity, position: Int) {
        if (data.isInEdit) {
            data.checked = !data.checked
            helper.itemView.findViewById<CheckBox>(R.id.cbBrowseGoodsCheck).isChecked = data.checked
            onCheckClick?.invoke(data, data.checked)
        } else {
            onItemClick?.invoke(data)
        }
    }

    /**
     * Returns false in edit mode, so the long press is not consumed and no callback runs. Outside
     * edit mode it reports the item and consumes the event.
     */
    override fun onLongClick(helper: BaseViewHolder, data: BrowseGoodsItemEntity, position: Int) = if (data.isInEdit) {
        false
    } else {
        onItemLongClick?.invoke(data)
        true
    }

    override fun convert(helper: BaseViewHolder, data: BrowseGoodsItemEntity, position: Int) {
        //曝光打点
        helper.itemView.findViewById<ExposureFrameLayout>(R.id.exposureViewRoot).setExposureBindData(
                TemplateExposureReportData(
                        "exposure",
                        data.seatId,
                        data.browseGoodsName,
                        "",
                        mapOf(
                                "goods_id" to data.browseGoodsId,
                                "goods_commonid" to data.browseGoodsCommonId
                        )
                )
        )
        // The similar-goods text and cart icon are hidden in edit mode, and the check box below is
        // shown only then, so a row shows either selection or actions, never both.
        listOf(
                helper.itemView.findViewById<BazirimTextView>(R.id.tvLookSimilarGoods),
                helper.itemView.findViewById<ImageView>(R.id.ivAddShoppingCart)
        ).forEach {
            it.visibility = if (data.isInEdit) View.GONE else View.VISIBLE
        }
        if (data.isInEdit) helper.itemView.findViewById<CheckBox>(R.id.cbBrowseGoodsCheck).visibility = View.VISIBLE
        else helper.itemView.findViewById<CheckBox>(R.id.cbBrowseGoodsCheck).visibility = View.GONE
        // No checked-change listener is attached here, so restoring the box's state on bind
        // triggers no callback.
        helper.itemView.findViewById<CheckBox>(R.id.cbBrowseGoodsCheck).isChecked = data.checked
        helper.itemView.findViewById<ImageView>(R.id.ivBrowseGoodsImage).loadImage(
                data.browseGoodsImageUrl,
                ImageLoadOptions().apply {
                    radius = dpToPx(5.0f).toInt()
                    placeholder = R.drawable.holder
                })
        // The sale-state label shows only for states "0" and "-1". "-1" uses the been_offline
        // text, "0" uses the groupbug_sale_non_yeat text, and any other state hides the label.
        helper.itemView.findViewById<BazirimTextView>(R.id.tvBrowseGoodsSaleState).run {
            visibility = if (data.browseGoodsState == "0" || data.browseGoodsState == "-1") View.VISIBLE else View.GONE
            text = if (data.browseGoodsState == "-1") context.getString(R.string.been_offline) else context.getString(R.string.groupbug_sale_non_yeat)
        }
        helper.itemView.findViewById<BazirimTextView>(R.id.tvBrowseGoodsName).text = data.browseGoodsName
        helper.itemView.findViewById<TextView>(R.id.tvBrowseGoodsPrice).text = data.browseGoodsPrice.priceSpanned()

        //查看相似商品
        helper.itemView.findViewById<BazirimTextView>(R.id.tvLookSimilarGoods).setOnClickListener {
            onLookSimilarClick?.invoke(data)
        }
        // Listeners are replaced on every bind because rows are recycled. Each new listener
        // captures this row's entity, so a tap never reports the item that was bound to the view
        // before.
        helper.itemView.findViewById<ImageView>(R.id.ivAddShoppingCart).setOnClickListener(BrowseImageClickListener(helper.itemView, this, data))
    }

    /**
     * Looks up the goods image in the row at click time and passes it with the entity to
     * onAddCartClick; nothing happens when that callback is null.
     */
    private class BrowseImageClickListener(val itemView: View, val provider: BrowseGoodsProvider, val entity: BrowseGoodsItemEntity) : View.OnClickListener {
        override fun onClick(v: View?) {
            provider?.onAddCartClick?.invoke(entity, itemView.findViewById<ImageView>(R.id.ivBrowseGoodsImage))
        }

    }

}
