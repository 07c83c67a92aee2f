/*
 * Binds the self-mention address row. It fills in the address and switches the row between a top
 * look and a stacked look based on the item's isTop flag. Margins are given in dp and converted to
 * pixels, and the params are set back on each view so the change takes effect.
 */
package com.kotlin.ui.order.orderdetail.adapter

import android.annotation.SuppressLint
import android.view.View
import android.view.ViewGroup
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.constraintlayout.widget.Group
import androidx.core.view.isVisible
import app.adapter.base.BaseProvider
import com.chad.library.adapter.base.BaseViewHolder
import com.chad.library.adapter.base.annotation.ItemProviderTag
import com.kotlin.ui.order.orderdetail.bean.SelfMentionItemEntity
import com.kotlin.utils.dpToPx
import com.veldadex.mobimarketsim.R
import com.veldadex.mobimarketsim.selfview.BazirimTextView

@ItemProviderTag(viewType = 1000102, layout = R.layout.view_type_below_need_self_mention)
@SuppressLint("NonConstantResourceId")
class SelfMentionProvider : BaseProvider<SelfMentionItemEntity>() {
    /**
     * Every view is set on each bind, in both its shown and hidden states, because a recycled
     * holder can keep values from the item it showed before.
     */
    override fun convert(helper: BaseViewHolder, data: SelfMentionItemEntity, position: Int) {
        val tvAddress = helper.itemView.findViewById<BazirimTextView>(R.id.tvAddress)
        tvAddress.text = data.address

        val groupAddress = helper.itemView.findViewById<Group>(R.id.groupAddress)
        // A null or empty address hides the whole group, not just the text view.
        groupAddress.isVisible = !data.address.isNullOrEmpty()

        val clRoot = helper.itemView.findViewById<ConstraintLayout>(R.id.clRoot)
        val clRootParams = clRoot.layoutParams as ViewGroup.MarginLayoutParams
        // Only isTop exactly true counts as top. Both false and null give the 15dp margin, and
        // toInt() drops any fractional pixel.
        clRootParams.topMargin = if (data.isTop == true) 0 else 15f.dpToPx().toInt()
        clRoot.layoutParams = clRootParams


        val clAddress = helper.itemView.findViewById<ConstraintLayout>(R.id.clAddress)
        val clAddressParams = clAddress.layoutParams as ViewGroup.MarginLayoutParams
        // The top row places its address block 10dp down and other rows use 15dp. The conversion
        // runs before toInt(), so a value like 37.5px becomes 37.
        clAddressParams.topMargin = (if (data.isTop == true) 10f.dpToPx() else 15f.dpToPx()).toInt()
        clAddress.layoutParams = clAddressParams

        val viewLine = helper.itemView.findViewById<View>(R.id.viewLine)
        // The divider shows on every non-top row, which are the same rows that get the 15dp root
        // margin.
        viewLine.isVisible = data.isTop != true
    }
}
