/*
 * Handles the dialog's voucher choice by closing the dialog and then asking the activity to
 * rebuild the order.
 */
package com.kotlin.ui.order.makeorder

import android.widget.CheckBox
import com.kotlin.common.providers.entity.VoucherAvailableEntity
import com.kotlin.ui.voucher.VoucherForAddOrderDialogFragment
import com.veldadex.mobimarketsim.R

class VoucherSelectCallback(
    private val fragment: VoucherForAddOrderDialogFragment,
    private val activity: MakeOrderActivity
) : Function2<Int, VoucherAvailableEntity?, Unit> {

    override fun invoke(id: Int, voucherAvailableEntity: VoucherAvailableEntity?) {
        fragment.dismiss()
        (voucherAvailableEntity?.voucher_owner_id?.takeIf { it.isNotEmpty() })?.also { voucherOwnerId ->
            activity.findViewById<CheckBox>(R.id.cbUserVoucherTriggerCheckStatus).isChecked = true
            activity.requestOrderData(false, voucherParam = voucherOwnerId)
        } ?: run {
            activity.findViewById<CheckBox>(R.id.cbUserVoucherTriggerCheckStatus).isChecked = false
            activity.requestOrderData(false)
        }
    }

}
