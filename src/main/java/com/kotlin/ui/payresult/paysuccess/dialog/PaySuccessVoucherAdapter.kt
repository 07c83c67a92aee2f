/*
 * Binds each voucher entity to a row showing its discount, title, content and validity text. When
 * the row's use button is clicked, the adapter passes that voucher to the caller's callback. The
 * adapter itself never reads targetType or targetValue, so where the user goes is left to the
 * callback.
 */
package com.kotlin.ui.payresult.paysuccess.dialog

import app.util.onContinuousClick
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.BaseViewHolder
import com.veldadex.mobimarketsim.R
import kotlinx.android.synthetic.main.item_pay_success_voucher.view.*

/**
 * 支付完成--优惠券列表
 *
 */
internal class PaySuccessVoucherAdapter(
    data: MutableList<PaySuccessVoucherEntity>,
    private val onVoucherGotoUseClickListener: (
        voucher: PaySuccessVoucherEntity
    ) -> Unit
) : BaseQuickAdapter<PaySuccessVoucherEntity, BaseViewHolder>(
    R.layout.item_pay_success_voucher,
    data
) {
    override fun convert(helper: BaseViewHolder, item: PaySuccessVoucherEntity) {
        with(helper.itemView) {
            // Each text value is shown as given, so the price needs no formatting here.
            tvVoucherDiscountPrice.text = item.voucherDiscountPrice
            tvVoucherTitle.text = item.voucherTitle
            tvVoucherContent.text = item.voucherContent
            tvVoucherTimeLimit.text = item.voucherTimeLimit

            // 去使用
            tvGotoUseVoucher.onContinuousClick {
                // The whole entity is passed, so the caller can read its target fields to decide
                // where to go.
                onVoucherGotoUseClickListener.invoke(item)
            }
        }
    }
}
