/*
 * Binds each LimitDiscountGoods entry to a card built from item_limit_discount_goods in a
 * BaseQuickAdapter list. convert sizes the card and image, loads the picture, then fills the
 * sale-state badge, name and both prices. Visibility changes from the exposure root view and card
 * clicks go to two nullable callbacks set by the host. If a callback is unset, its event is
 * dropped.
 */
package com.veldadex.mobimarketsim.adapter

import android.graphics.Paint
import android.view.View
import android.view.ViewGroup
import app.util.getViewString
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.BaseViewHolder
import com.kotlin.common.view.ExposureByAutoRootView
import com.kotlin.utils.ImageLoadOptions
import com.kotlin.utils.loadImage
import com.veldadex.mobimarketsim.R
import com.veldadex.mobimarketsim.bean.LimitDiscountGoods
import com.veldadex.mobimarketsim.selfview.AttachDraweeView
import com.veldadex.mobimarketsim.selfview.BazirimTextView
import com.veldadex.mobimarketsim.selfview.FCardView
import com.veldadex.mobimarketsim.utils.DisplayUtils

/**
 * threeSingleWidth is read only when isShowThree is true. It comes after a defaulted parameter, so
 * callers pass it by name or pass both.
 */
class LimitDiscountGoodsAdapter(
    datas: MutableList<LimitDiscountGoods>,
    private val isShowThree: Boolean = false, private val threeSingleWidth: Int
) :
    BaseQuickAdapter<LimitDiscountGoods, BaseViewHolder>(R.layout.item_limit_discount_goods, datas) {

    var itemClickListener: ((LimitDiscountGoods) -> Unit)? = null

    override fun convert(helper: BaseViewHolder, item: LimitDiscountGoods) {
        helper.itemView.findViewById<ExposureByAutoRootView>(R.id.exposureViewRoot).apply {
            // Set on every bind because holders are reused, so the state and lambda from an
            // earlier item are replaced with ones for this item.
            inExposure = false
            onVisibleChanged = { visible ->
                visibleChangedListener?.invoke(visible, item)
            }
        }

        val layoutParams = helper.itemView.findViewById<FCardView>(R.id.fCardView).layoutParams
        // In three-column mode the card takes the caller's width; otherwise it is a fixed 97dp.
        layoutParams.width = if (isShowThree) threeSingleWidth else DisplayUtils.dp2px(mContext, 97f)
        helper.itemView.findViewById<FCardView>(R.id.fCardView).layoutParams =
            layoutParams

        val cardMarginParams =
            helper.itemView.findViewById<FCardView>(R.id.fCardView).layoutParams as ViewGroup.MarginLayoutParams
        // Only position 0 gets a 10dp left inset. Every other position is set to 0 so a reused
        // holder cannot keep the inset.
        cardMarginParams.leftMargin = if (helper.adapterPosition == 0) DisplayUtils.dp2px(mContext, 10f) else 0
        helper.itemView.findViewById<FCardView>(R.id.fCardView).layoutParams =
            cardMarginParams

        val goodsLayoutParams = helper.itemView.findViewById<AttachDraweeView>(R.id.ivGoods).layoutParams
        goodsLayoutParams.width = if (isShowThree) threeSingleWidth else DisplayUtils.dp2px(mContext, 97f)
        // The three-column image is square at threeSingleWidth; otherwise it is 97dp by 93dp.
        goodsLayoutParams.height = if (isShowThree) threeSingleWidth else DisplayUtils.dp2px(mContext, 93f)
        helper.itemView.findViewById<AttachDraweeView>(R.id.ivGoods).layoutParams = goodsLayoutParams

        helper.itemView.findViewById<FCardView>(R.id.fCardView).setCorner(DisplayUtils.dp2px(mContext, 5f).toFloat())

        helper.itemView.findViewById<AttachDraweeView>(R.id.ivGoods).loadImage(
            item.goods_image, ImageLoadOptions().apply {
                this.centerCrop = false
            }
        )
        helper.itemView.findViewById<BazirimTextView>(R.id.tvGoodsSaleState).run {
            // A state of "1" hides the badge. "0" shows the offline text, and any other value,
            // null included, shows the sold-out text.
            visibility = if (item.item_state == "1") View.GONE else View.VISIBLE
            text = if (item.item_state == "0") {
                getViewString(R.string.been_offline)
            } else {
                getViewString(R.string.sell_out_text)
            }

        }
        helper.itemView.findViewById<BazirimTextView>(R.id.tvGoodName).run {
            this.text = item.goods_name.orEmpty()
        }
        helper.itemView.findViewById<BazirimTextView>(R.id.tvGoodsPrice).run {
            // A missing promotional price is formatted as "0.00".
            this.text = DisplayUtils.formatPrice(item.xianshi_price ?: "0.00")
        }
        helper.itemView.findViewById<BazirimTextView>(R.id.tvOrginPrice).run {
            // Assigning flags replaces all existing paint flags with anti-aliasing plus
            // strike-through, crossing out the original price.
            this.paint.flags = Paint.ANTI_ALIAS_FLAG or Paint.STRIKE_THRU_TEXT_FLAG
            this.text = "¥${item.goods_price}"
        }
        // The listener is on the card, not the whole item view, so only taps inside the card
        // count.
        helper.itemView.findViewById<FCardView>(R.id.fCardView).setOnClickListener {
            itemClickListener?.invoke(item)
        }


    }

    /**
     * Read when visibility changes, not at bind time, so a listener set after binding still gets
     * events.
     */
    var visibleChangedListener: ((isVisible: Boolean, item: LimitDiscountGoods) -> Unit)? = null

}
