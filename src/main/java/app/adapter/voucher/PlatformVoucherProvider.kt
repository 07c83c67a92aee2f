/*
 * Binds a platform-wide voucher card with text only: title, limit, validity and discount, plus a
 * rule line shown only when the rule text is non-empty. Clicks and long presses are forwarded to
 * the optional listeners passed into the constructor.
 */
package app.adapter.voucher

import android.annotation.SuppressLint
import android.view.View
import android.widget.TextView
import com.chad.library.adapter.base.annotation.ItemProviderTag
import com.chad.library.adapter.base.BaseViewHolder
import com.kotlin.common.providers.entity.PlatformVoucherItemEntity
import com.veldadex.mobimarketsim.R
import com.veldadex.mobimarketsim.selfview.BazirimTextView
import app.adapter.base.BaseProvider

@ItemProviderTag(layout = R.layout.view_type_platform_voucher, viewType = 1000017)
@SuppressLint("NonConstantResourceId")
class PlatformVoucherProvider(
    private val clickListener: ((PlatformVoucherItemEntity) -> Unit)?,
    private val longClickListener: ((PlatformVoucherItemEntity) -> Unit)?
): BaseProvider<PlatformVoucherItemEntity>() {
    override fun convert(helper: BaseViewHolder, data: PlatformVoucherItemEntity, position: Int) {
        helper.itemView.apply {
            this.findViewById<BazirimTextView>(R.id.tvPlatformVoucherTitle).text = data.voucherTitle
            this.findViewById<BazirimTextView>(R.id.tvPlatformVoucherUseLimitDesc).text = data.voucherUseLimitDesc
            this.findViewById<BazirimTextView>(R.id.tvPlatformVoucherTimeliness).text = data.voucherTimeliness
            this.findViewById<TextView>(R.id.tvPlatformVoucherCutDownPrice).text = data.voucherCutDownPrice
            // The rule is hidden with GONE when voucherUseRule is an empty string, and its text is
            // still assigned either way.
            with(this.findViewById<BazirimTextView>(R.id.tvUseVoucherRule)){
                this.visibility = if (data.voucherUseRule.isEmpty()) View.GONE else View.VISIBLE
                this.text = data.voucherUseRule
            }
        }
    }

    override fun onClick(helper: BaseViewHolder, data: PlatformVoucherItemEntity, position: Int) {
        clickListener?.invoke(data)
    }

    override fun onLongClick(helper: BaseViewHolder, data: PlatformVoucherItemEntity, position: Int): Boolean {
        // Returning true consumes the long press whether or not a listener was supplied.
        longClickListener?.invoke(data)
        return true
    }
}
