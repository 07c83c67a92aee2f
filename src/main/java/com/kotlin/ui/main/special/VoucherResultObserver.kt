/*
 * Handles a voucher claim result. It finds every Home29TemplateEntity row whose voucher list holds
 * the result's voucherId and updates each matching Voucher2 in place. For each match it shows a
 * success toast and repaints the row with that voucher as payload, posting the repaint while the
 * list is mid-layout.
 */
package com.kotlin.ui.main.special

import androidx.lifecycle.Observer
import androidx.recyclerview.widget.RecyclerView
import app.util.ContextUtils
import com.kotlin.api.domain.goods.goodsdetail.GetVoucherResultData
import com.kotlin.template.entity.Home29TemplateEntity
import com.veldadex.mobimarketsim.R

class VoucherResultObserver(val fragment: SpecialFragment): Observer<GetVoucherResultData> {

    override fun onChanged(data: GetVoucherResultData) {
        val list = fragment.adapter.data
            .filterIsInstance<Home29TemplateEntity>()
        for (templateVoucherEntity in list){
            val templateVoucherEntityPosition =
                fragment.adapter.data.indexOf(templateVoucherEntity)
            for (voucher2 in templateVoucherEntity.voucherList.filter { it.voucherId == data.voucherId }){
                // A count that is not an integer counts as 0, so "3" becomes "4" and "abc" becomes
                // "1".
                voucher2.receiveCount = ((voucher2.receiveCount.toIntOrNull() ?: 0) + 1).toString()
                voucher2.voucherState = "1"
                // A points cost other than "0" shows the exchange message; otherwise the get
                // message is shown. One toast appears per matching voucher.
                if (voucher2.voucherTPoints.isNotEmpty() && voucher2.voucherTPoints != "0") {
                    ContextUtils.showToastById(fragment.context, R.string.voucher_exchange_success)
                } else {
                    ContextUtils.showToastById(fragment.context, R.string.voucher_get_success)
                }
                val specialList = fragment.requireView().findViewById<RecyclerView>(R.id.rvSpecialList)
                // The position is taken now, and a posted repaint uses it even if rows move before
                // it runs.
                if (specialList.isComputingLayout) {
                    specialList.post(VoucherUpdateRunnable(voucher2, templateVoucherEntityPosition, this, data))
                } else {
                    fragment.adapter.notifyItemChanged(templateVoucherEntityPosition, voucher2)
                }
            }
        }
    }
}
