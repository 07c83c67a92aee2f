/*
 * Renders the after-sale reasons as rows, each with a choice icon, the reason text and an optional
 * divider, and reports taps to reasonClickListener. Selection state lives in each item's choose
 * field. The adapter only reads that field, so the owner must update choose and refresh the row
 * before a tap shows on screen.
 */
package com.kotlin.ui.order.aftersale.returngoods.adapter

import android.view.View
import android.widget.ImageView
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.BaseViewHolder
import com.kotlin.ui.order.aftersale.returngoods.bean.AfterSaleReasonInfo
import com.veldadex.mobimarketsim.R
import com.veldadex.mobimarketsim.selfview.BazirimTextView

class AfterSaleReasonAdapter(data: MutableList<AfterSaleReasonInfo> = arrayListOf())
    : BaseQuickAdapter<AfterSaleReasonInfo, BaseViewHolder>(R.layout.item_after_sale_reason, data) {

    /**
     * Receives the tapped item and the selection state it should move to; while it is null, taps
     * are ignored.
     */
    var reasonClickListener: ((AfterSaleReasonInfo, Boolean) -> Unit)? = null

    override fun convert(helper: BaseViewHolder, item: AfterSaleReasonInfo) {
        helper.itemView.apply {
            val chooseIv = findViewById<ImageView>(R.id.ivChoose)
            chooseIv.isSelected = item.choose
            val reasonTv = findViewById<BazirimTextView>(R.id.tvReason)
            reasonTv.text = item.reasonDesc
            val divider = findViewById<View>(R.id.viewDivider)
            divider.visibility = if (item.needDisplayDivider) View.VISIBLE else View.GONE
            setOnClickListener {
                // The flag is the inverse of the icon's current state, so an unchosen row reports
                // true.
                reasonClickListener?.invoke(item, !chooseIv.isSelected)
            }
        }
    }

}
