/*
 * A multi-type list adapter for vouchers that picks a row layout from each voucher's voucher_t_obj
 * code. It passes the same HomeItem and itself to all three registered providers.
 */
package app.goods.voucher

import com.chad.library.adapter.base.BaseViewHolder
import com.chad.library.adapter.base.MultipleItemRvAdapter
import com.kotlin.common.providers.entity.Voucher
import com.veldadex.mobimarketsim.ui.Home.HomeItem

class VoucherListAdapter constructor(
    data: MutableList<Voucher> = mutableListOf(),
    private var dataSource: HomeItem
) : MultipleItemRvAdapter<Voucher, BaseViewHolder>(data) {

    /**
     * The providers are registered only when finishInitialize runs, so the adapter's creator must
     * call it before the list renders.
     */
    override fun registerItemProvider() {
        mProviderDelegate.registerProvider(VoucherGoodsCouponProvider(dataSource, this))
        mProviderDelegate.registerProvider(VoucherCouponAdapter(dataSource, this))
        mProviderDelegate.registerProvider(VoucherCouponProvider(dataSource, this))
    }

    override fun getViewType(voucher: Voucher): Int {
        // Code "1" maps to 1000031, "2" to 1000030 and "3" to 1000029; any other or null code
        // falls back to 1000031, the same type as "1".
        when (voucher.voucher_t_obj) {
            "1" -> {
                return 1000031
            }
            "2" -> {
                return 1000030
            }
            "3" -> {
                return 1000029
            }
            else -> return 1000031
        }
    }
}
