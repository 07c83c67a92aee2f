package com.kotlin.ui.voucher.adapter

import android.widget.ImageView
import app.goods.voucher.NoMoreProvider
import app.goods.voucher.VoucherAvailableProvider
import app.goods.voucher.VoucherUnavailableItemProvider
import com.chad.library.adapter.base.d
import com.chad.library.adapter.base.e
import com.chad.library.adapter.base.h.c
import com.kotlin.common.providers.entity.VoucherAvailableEntity
import com.veldadex.mobimarketsim.R

class VoucherAvailableAdapter(
    data: MutableList<c> = arrayListOf()
) : e<c, d>(data) {

    var onSelectListener: ((Int, VoucherAvailableEntity?) -> Unit)? = null

    /**
     * VoucherAvailableProvider gets onSelectListener's value at the time J runs, so assigning the
     * listener afterwards does not reach it.
     */
    override fun J() {
        W.apply {
            a(VoucherAvailableProvider(onSelectListener))
            a(VoucherUnavailableItemProvider())
            a(NoMoreProvider())
        }
    }

    override fun d(item: c) = item.itemType

    /**
     * With payloads, only the ivChoose selection is updated instead of rebinding the whole row.
     * Items that are not VoucherAvailableEntity show as unselected.
     */
    override fun onBindViewHolder(holder: d, position: Int, payloads: MutableList<Any>) {
        if (payloads.isEmpty()) {
            super.onBindViewHolder(holder, position, payloads)
        } else {
            val type = try {
                // If this lookup throws, the row falls back to a full bind.
                val item = A[position] as? VoucherAvailableEntity
                item
            } catch (e: Exception) {
                super.onBindViewHolder(holder, position, payloads)
                return
            }

            // Partial refresh: only the selection state changes
            if (payloads.contains("notify_select_tag")) {
                val ivChoose = holder.itemView.findViewById<ImageView>(R.id.ivChoose)
                ivChoose.isSelected = type?.isSelected ?: false
            }
        }
    }

}
