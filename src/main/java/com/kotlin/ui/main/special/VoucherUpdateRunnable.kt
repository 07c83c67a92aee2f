/*
 * Posted by VoucherResultObserver while the list is mid-layout, it repaints the voucher row at the
 * captured index with the updated Voucher2 as payload.
 */
package com.kotlin.ui.main.special

import com.kotlin.api.domain.goods.goodsdetail.GetVoucherResultData
import com.kotlin.template.entity.Voucher2

class VoucherUpdateRunnable(val voucher: Voucher2, val position: Int, val observer: VoucherResultObserver, val data: GetVoucherResultData): Runnable {

    override fun run() {
        observer.fragment.adapter.notifyItemChanged(position, voucher)
    }
}
