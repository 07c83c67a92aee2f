/*
 * Binds each ReasonEntity to a row with a checkbox and a description. Tapping a row never toggles
 * the checkbox directly. It sends the opposite of the box's current state, with the item, to
 * checkedChangeListener, so the owner must update selected and rebind the row before the box
 * changes.
 */
package com.kotlin.common.dialog.order.cancel

import android.widget.CheckBox
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.BaseViewHolder
import com.kotlin.common.dialog.order.ReasonEntity
import com.veldadex.mobimarketsim.R
import com.veldadex.mobimarketsim.selfview.BazirimTextView

class CancelReasonAdapter(data: MutableList<ReasonEntity> = mutableListOf()):
    BaseQuickAdapter<ReasonEntity, BaseViewHolder>(R.layout.item_order_cancel_reason_new,data) {

    /**
     * Receives the requested new checked state and the tapped item; if it is null, taps do
     * nothing.
     */
    var checkedChangeListener:((itemChecked: Boolean, item: ReasonEntity)-> Unit)? = null

    override fun convert(helper: BaseViewHolder, item: ReasonEntity) {
        helper.itemView.apply {
            findViewById<CheckBox>(R.id.cbReasonCheck).isChecked = item.selected
            findViewById<BazirimTextView>(R.id.tvCancelReason).text = item.reasonDesc
            setOnClickListener {
                checkedChangeListener?.invoke(!findViewById<CheckBox>(R.id.cbReasonCheck).isChecked, item)
            }
        }

    }

}
