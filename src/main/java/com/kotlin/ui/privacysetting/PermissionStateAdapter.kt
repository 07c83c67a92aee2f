/*
 * Binds each PermissionState into an item_permission_state row. The status text is chosen by
 * isOpen, and a tap on any row goes to one shared callback.
 */
package com.kotlin.ui.privacysetting

import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.BaseViewHolder
import com.veldadex.mobimarketsim.R

import kotlinx.android.synthetic.main.item_permission_state.view.*

class PermissionStateAdapter(data: List<PermissionState> = ArrayList<PermissionState>()) :
    BaseQuickAdapter<PermissionState, BaseViewHolder>(R.layout.item_permission_state, data) {

    // One callback shared by all rows, with no argument, so a tap cannot tell which permission was
    // chosen; while it is null, taps do nothing.
    var onItemClick: (() -> Unit)? = null

    override fun convert(helper: BaseViewHolder, item: PermissionState) {
        helper.itemView.apply {
            // An open permission shows already_open_permission_text; a closed one shows the
            // address_gosetting string instead.
            tvPermissionOpenState.text =
                context.getString(
                    if (item.isOpen)
                        R.string.already_open_permission_text
                    else R.string.address_gosetting
                )
            tvPermissionName.text = item.permissionName
            tvPermissionDesc.text = item.permissionDesc
            setOnClickListener { onItemClick?.let { click -> click() } }
        }
    }

}
