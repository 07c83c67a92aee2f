/*
 * Binds each StoreGoodsEntity into a hot-sale list row, filling in its image, name, sale count,
 * activity tag, prices and voucher icon. The host assigns three optional callbacks for exposure
 * changes, row clicks and add-to-cart taps. Each handler reads its callback when the event fires,
 * so a callback assigned after binding still takes effect.
 */
package com.kotlin.ui.store.fragment.hotsale.adapter

import android.annotation.SuppressLint
import android.view.View
import android.widget.ImageView
import android.widget.TextView
import app.util.ContextUtils
import app.util.applyStrikeThrough
import app.util.priceSpanned
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.BaseViewHolder
import com.kotlin.common.view.ExposureBySemiAutoRootView
import com.kotlin.ui.store.fragment.StoreGoodsEntity
import com.kotlin.utils.ImageLoadOptions
import com.kotlin.utils.dpToPx
import com.kotlin.utils.loadImage
import com.veldadex.mobimarketsim.R
import com.veldadex.mobimarketsim.selfview.BazirimTextView

class HotSaleGoodsAdapter(
    data: MutableList<StoreGoodsEntity>
) : BaseQuickAdapter<StoreGoodsEntity, BaseViewHolder>(R.layout.item_hot_sale_list_goods, data) {
    /**
     * Receives the bound item and its new visibility whenever the row's exposure root reports a
     * change; while null, exposure events are dropped.
     */
    var exposureListener: ((StoreGoodsEntity, Boolean) -> Unit)? = null
    var itemClickListener: ((StoreGoodsEntity) -> Unit)? = null
    var addCartListener: ((StoreGoodsEntity, ImageView) -> Unit)? = null

    @SuppressLint("SetTextI18n")
    override fun convert(helper: BaseViewHolder, item: StoreGoodsEntity) {
        helper.itemView.run {
            findViewById<ExposureBySemiAutoRootView>(R.id.exposureViewRoot).apply {
                // Reset on every bind because row views are recycled, so exposure state from a
                // previously bound item does not carry over.
                inExposure = false
                onVisibleChanged = { visible ->
                    exposureListener?.invoke(item, visible)
                }
            }
            // 加载图片
            findViewById<ImageView>(R.id.ivHotSaleGoodsImage).loadImage(
                item.goodsImageUrl,
                ImageLoadOptions().apply {
                    // A 5 dp corner radius converted to pixels and truncated, e.g. 15 px at 3x
                    // density.
                    radius = 5f.dpToPx().toInt()
                    placeholder = R.drawable.holder
                }
            )
            findViewById<BazirimTextView>(R.id.tvHotSaleGoodsName).text = item.goodsName
            findViewById<BazirimTextView>(R.id.tvHotSaleGoodsSaleCount).apply {
                // INVISIBLE rather than GONE keeps the row height stable when sales are zero; the
                // text is still set. The count is passed with a leading space, so 12 becomes "
                // 12".
                visibility = if (item.goodsSaleCount == 0) View.INVISIBLE else View.VISIBLE
                text =
                    ContextUtils.replaceResourceString(
                        context,
                        R.string.sale_count_with_num_text,
                        "0",
                        " " + item.goodsSaleCount.toString()
                    )
            }
            findViewById<BazirimTextView>(R.id.tvActivityName).apply {
                // An empty activity name hides the tag but keeps its space.
                visibility = if (item.goodsInActivityName.isNotEmpty()) View.VISIBLE else View.INVISIBLE
                text = item.goodsInActivityName
            }

            findViewById<TextView>(R.id.tvHotSaleGoodsPrice).text =
                item.goodsPrice.priceSpanned()

            findViewById<TextView>(R.id.tvHotSaleGoodsMarkingPrice).apply {
                applyStrikeThrough()
                text = "¥${item.goodsMarkingPrice}"
            }
            // GONE here collapses the space, unlike the text views above.
            findViewById<ImageView>(R.id.ivVoucherIcon).visibility =
                if (item.goodsHadVoucher) View.VISIBLE else View.GONE

            findViewById<ImageView>(R.id.ivAddShoppingCart).setOnClickListener {
                // Passes the product image view rather than the tapped cart icon.
                addCartListener?.invoke(item, findViewById(R.id.ivHotSaleGoodsImage))
            }

            setOnClickListener {
                itemClickListener?.invoke(item)
            }

        }
    }


}
