package app.common.ui.adapter

import app.goods.voucher.HomeVoucherProvider
import com.chad.library.adapter.base.BaseViewHolder
import com.chad.library.adapter.base.MultipleItemRvAdapter
import com.kotlin.api.domain.voucher.HomeVoucherData

/**
 * The voucher list of the home voucher popup: each row is bound by HomeVoucherProvider, and a tap
 * on a row goes to the listener given to setOnVoucherClick.
 */
class VoucherAdapter(data: MutableList<HomeVoucherData>) :
    MultipleItemRvAdapter<HomeVoucherData, BaseViewHolder>(data) {

    private var onVoucherClick: ((HomeVoucherData) -> Unit)? = null

    fun setOnVoucherClick(listener: (HomeVoucherData) -> Unit) {
        onVoucherClick = listener
    }

    /**
     * Registers the row provider; call it after setOnVoucherClick so taps reach the listener.
     */
    fun bindClickListeners() {
        finishInitialize()
    }

    override fun registerItemProvider() {
        mProviderDelegate.registerProvider(HomeVoucherProvider { onVoucherClick?.invoke(it) })
    }

    override fun getViewType(t: HomeVoucherData): Int = t.itemType
}
