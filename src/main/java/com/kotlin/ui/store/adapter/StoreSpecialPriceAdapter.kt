/*
 * Binds special-price goods to a shared item layout. Each bind resets exposure tracking and points
 * visibility reports at the current item. It then loads a rounded image, builds the saved-money
 * text from HTML and sets the formatted price. Taps on the whole row go to the click callback.
 */
package com.kotlin.ui.store.adapter

import android.widget.ImageView
import android.widget.TextView
import androidx.core.text.HtmlCompat
import app.util.ContextUtils
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.BaseViewHolder
import com.kotlin.api.domain.store.StoreSpecialPriceGoodsApiData
import com.kotlin.common.view.ExposureByAutoRootView
import com.kotlin.utils.ImageLoadOptions
import com.kotlin.utils.dpToPx
import com.kotlin.utils.loadImage
import com.veldadex.mobimarketsim.R
import com.veldadex.mobimarketsim.selfview.BazirimTextView
import app.util.priceSpanned
class StoreSpecialPriceAdapter(data: MutableList<StoreSpecialPriceGoodsApiData> = mutableListOf()) : BaseQuickAdapter<StoreSpecialPriceGoodsApiData, BaseViewHolder>(
    R.layout.item_special_discount_goods,
    data
) {
    var itemClickListener: ((StoreSpecialPriceGoodsApiData) -> Unit)? = null
    /**
     * The Boolean is the visibility reported by the item's exposure root view.
     */
    var exposureListener: ((Boolean, StoreSpecialPriceGoodsApiData) -> Unit)? = null

    override fun convert(helper: BaseViewHolder, item: StoreSpecialPriceGoodsApiData) {
        helper.itemView.run {
            findViewById<ExposureByAutoRootView>(R.id.exposureViewRoot).run {
                // Bound views are reused for other items, so the exposure flag is cleared and the
                // callback is replaced on every bind. Without this, visibility would be reported
                // against an earlier item.
                inExposure = false
                onVisibleChanged = { isVisible ->
                    exposureListener?.invoke(isVisible, item)
                }
            }
            findViewById<ImageView>(R.id.ivGoodsImage).loadImage(item.imageUrl, ImageLoadOptions().apply {
                // The 5dp corner radius is converted to pixels and then truncated to an Int.
                radius = 5f.dpToPx().toInt()
                placeholder = R.drawable.holder
            })

            // The saved_money_text resource is passed with two text pairs. The currency sign is
            // wrapped in two nested small tags, and a null savedMoney is shown as the literal NaN.
            // FROM_HTML_MODE_LEGACY then turns the tags into styled spans.
            findViewById<BazirimTextView>(R.id.tvSavedMoney).text = HtmlCompat.fromHtml(
                ContextUtils.replaceResourceString(context, R.string.saved_money_text, mapOf(
                    "¥" to "<small><small>¥</small></small>",
                    "8" to (item.savedMoney ?: "NaN")
                )),
                HtmlCompat.FROM_HTML_MODE_LEGACY
            )

            findViewById<TextView>(R.id.tvGoodsPrice).text = item.goodsPrice.priceSpanned()

            // The listener is read when the tap happens, so it can be set after binding.
            setOnClickListener {
                itemClickListener?.invoke(item)
            }
        }
    }
}
