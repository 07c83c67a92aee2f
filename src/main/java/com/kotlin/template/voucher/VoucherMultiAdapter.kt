/*
 * Shows Voucher2 items through three providers that share one click callback and picks each item's
 * view type from voucherTObj. A bind with payloads refreshes only what the payloads name instead
 * of rebinding the whole item.
 */
package com.kotlin.template.voucher

import com.chad.library.adapter.base.BaseViewHolder
import com.chad.library.adapter.base.MultipleItemRvAdapter
import com.kotlin.common.report.TemplateClickReportData
import com.kotlin.template.TemplateBinder
import com.kotlin.template.TemplateCallback
import com.kotlin.template.entity.Voucher2
import com.kotlin.template.voucher2.PlatformVoucherProvider
import com.kotlin.template.voucher2.VoucherCouponProvider
import com.kotlin.template.voucher2.VoucherGoodsCouponProvider

class VoucherMultiAdapter(
        data: MutableList<Voucher2> = ArrayList(),
        private val clickCallback: ((criteria: String?, position: Int?, templateType: String?, reportBody: TemplateClickReportData) -> Unit)?)
    : MultipleItemRvAdapter<Voucher2, BaseViewHolder>(data) {
    override fun registerItemProvider() {
        mProviderDelegate.registerProvider(VoucherCouponProvider(clickCallback))
        mProviderDelegate.registerProvider(VoucherGoodsCouponProvider(clickCallback))
        mProviderDelegate.registerProvider(PlatformVoucherProvider(clickCallback))
    }

    /**
     * Example: voucherTObj "3" gives 1000029, "2" gives 1000030, and any other value, null
     * included, gives 1000031.
     */
    override fun getViewType(voucher: Voucher2): Int {
        return when (voucher.voucherTObj) {
               //平台券
                "3" -> {
                   1000029
                }
                //商品券
                "2" -> {
                   1000030
                }
                //门店券
                else ->  {
                   1000031
                }
            }
    }

    /**
     * Partial updates skip the full bind, and both payload kinds are checked in one pass, so a
     * single update can refresh the time and rebind vouchers.
     */
    override fun onBindViewHolder(holder: BaseViewHolder, position: Int, payloads: MutableList<Any>) {
        if (payloads.isEmpty()) {
            super.onBindViewHolder(holder, position, payloads)
        } else {
            if (payloads.contains("notify time")) {
                //刷新时间
                val provider = mProviderDelegate.getItemProviders()[holder.itemViewType]
                if (provider is TemplateBinder) {
                    // If the item is not a TemplateCallback, the binder receives null.
                    provider.bind(holder, data[position] as? TemplateCallback)
                }
            }
            // Each Voucher2 payload is applied in list order by whichever of the three provider
            // types matches, and other payloads are ignored here.
            payloads.forEach { payload ->
                if (payload is Voucher2){
                    val provider = mProviderDelegate.getItemProviders()[holder.itemViewType]
                    (provider as? VoucherCouponProvider)?.bindVoucher(holder,payload)
                    (provider as? PlatformVoucherProvider)?.convertVoucher(holder,payload)
                    (provider as? VoucherGoodsCouponProvider)?.bindVoucher(holder,payload)
                }

            }
        }
    }
}
