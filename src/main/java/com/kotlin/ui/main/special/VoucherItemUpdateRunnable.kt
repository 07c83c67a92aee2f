/*
 * Posted by VoucherTemplateObserver while the list is mid-layout, it repaints the voucher row at a
 * fixed index with the rebuilt Voucher2 as payload.
 */
package com.kotlin.ui.main.special

import com.kotlin.common.providers.entity.VoucherTemplateData
import com.kotlin.template.entity.Voucher2

class VoucherItemUpdateRunnable(val voucher: Voucher2, val position: Int, val observer: VoucherTemplateObserver, val data: VoucherTemplateData): Runnable {

    override fun run() {
        observer.fragment.adapter.notifyItemChanged(position, voucher)
    }
}
