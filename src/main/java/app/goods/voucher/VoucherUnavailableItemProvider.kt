/*
 * Binds one unavailable-voucher entity into its list row. The provider is registered under a fixed
 * view type and layout, and convert fills the row's text views from the entity. Missing strings
 * become empty text, and a missing price becomes "0".
 */
package app.goods.voucher

import android.annotation.SuppressLint
import android.widget.TextView
import app.adapter.base.BaseProvider
import app.util.formatDateRange
import com.chad.library.adapter.base.BaseViewHolder
import com.chad.library.adapter.base.annotation.ItemProviderTag
import com.kotlin.common.providers.entity.VoucherUnAvailableEntity
import com.veldadex.mobimarketsim.R
import com.veldadex.mobimarketsim.selfview.BazirimTextView

/**
 * 不可用优惠券
 */
@ItemProviderTag(viewType = 1000048, layout = R.layout.item_voucher_unavailable_list)
@SuppressLint("NonConstantResourceId")
class VoucherUnavailableItemProvider : BaseProvider<VoucherUnAvailableEntity>() {

    override fun convert(helper: BaseViewHolder, data: VoucherUnAvailableEntity, position: Int) {
        helper.itemView.run {
            findViewById<BazirimTextView>(R.id.tvUseVoucherRule).text = data.tips ?: ""
            findViewById<TextView>(R.id.tvMoney).text = data.voucher_price ?: "0"
            findViewById<BazirimTextView>(R.id.tvVoucherName).text = data.voucher_title ?: ""
            findViewById<BazirimTextView>(R.id.tvRules).text = data.title_desc ?: ""
            // Missing start or end dates are passed to formatDateRange as "0", never as null.
            findViewById<BazirimTextView>(R.id.tvDate).text = formatDateRange(
                data.voucher_start_date ?: "0",
                data.voucher_end_date ?: "0"
            )
        }
    }
}
