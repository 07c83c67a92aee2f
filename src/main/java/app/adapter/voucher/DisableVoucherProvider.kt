/*
 * Binds an unusable voucher card, showing its title, limit, validity, discount and the reason it
 * is disabled. It has no rule line and no goods images.
 */
package app.adapter.voucher

import android.annotation.SuppressLint
import android.widget.TextView
import com.chad.library.adapter.base.annotation.ItemProviderTag
import com.chad.library.adapter.base.BaseViewHolder
import com.kotlin.common.providers.entity.DisableVoucherItemEntity
import com.veldadex.mobimarketsim.R
import com.veldadex.mobimarketsim.selfview.BazirimTextView
import app.adapter.base.BaseProvider

@ItemProviderTag(layout = R.layout.view_type_disable_voucher, viewType = 1000020)
@SuppressLint("NonConstantResourceId")
class DisableVoucherProvider(
    private val clickListener: ((DisableVoucherItemEntity) -> Unit)?
) : BaseProvider<DisableVoucherItemEntity>() {
    override fun convert(helper: BaseViewHolder, data: DisableVoucherItemEntity, position: Int) {
        helper.itemView.apply {
            this.findViewById<BazirimTextView>(R.id.tvDisableVoucherTitle).text = data.voucherTitle
            this.findViewById<BazirimTextView>(R.id.tvDisableVoucherUseLimit).text = data.voucherUseLimitDesc
            this.findViewById<TextView>(R.id.tvDisableVoucherTimeliness).text = data.voucherTimeliness
            this.findViewById<TextView>(R.id.tvDisableVoucherCutDownPrice).text = data.voucherCutDownPrice
            this.findViewById<BazirimTextView>(R.id.tvDisableReason).text = data.voucherDisableReason
        }
    }

    /**
     * Only onLongClick is overridden, so the constructor's clickListener runs on a long press, and
     * true consumes the event.
     */
    override fun onLongClick(helper: BaseViewHolder, data: DisableVoucherItemEntity, position: Int): Boolean {
        clickListener?.invoke(data)
        return true
    }
}
