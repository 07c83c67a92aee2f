/*
 * Binds a claimable voucher row: selection state, amount, optional description, rules, name and
 * validity range. The selection flag is read from the entity on every bind, so whoever handles the
 * click must update the entity and rebind the row to move the check mark. A tap reports both the
 * row position and the entity to the optional listener.
 */
package app.goods.voucher

import android.annotation.SuppressLint
import android.view.View
import android.widget.ImageView
import android.widget.TextView
import com.chad.library.adapter.base.BaseViewHolder
import com.chad.library.adapter.base.annotation.ItemProviderTag
import app.adapter.base.BaseProvider
import app.util.formatDateRange
import com.kotlin.common.providers.entity.VoucherAvailableEntity
import com.veldadex.mobimarketsim.R
import com.veldadex.mobimarketsim.selfview.BazirimTextView

/**
 * 可领的
 */
@SuppressLint("NonConstantResourceId")
@ItemProviderTag(layout = R.layout.item_voucher_available_list, viewType = 1000047)
class VoucherAvailableProvider(
    private val listener: ((Int, VoucherAvailableEntity) -> Unit)?
) : BaseProvider<VoucherAvailableEntity>() {
    override fun convert(
        helper: BaseViewHolder,
        item: VoucherAvailableEntity,
        position: Int
    ) {
        val itemView = helper.itemView
        val ivChoose: ImageView = itemView.findViewById(R.id.ivChoose)
        // The check mark follows item.isSelected; the provider never changes it itself.
        ivChoose.isSelected = item.isSelected
        val tvMoney: TextView = itemView.findViewById(R.id.tvMoney)
        // A missing amount is shown as "0" rather than left empty.
        tvMoney.text = item.voucher_price ?: "0"

        val tvUseDesc: BazirimTextView = itemView.findViewById(R.id.tvUseDesc)
        // The description line is hidden when the text is null or empty, so no blank gap is left
        // in the row.
        tvUseDesc.visibility = if (item.new_desc.isNullOrEmpty()) View.GONE else View.VISIBLE
        tvUseDesc.text = item.new_desc ?: ""

        val tvRules: BazirimTextView = itemView.findViewById(R.id.tvRules)
        tvRules.text = item.title_desc ?: ""

        val tvVoucherName: BazirimTextView = itemView.findViewById(R.id.tvVoucherName)
        tvVoucherName.text = item.voucher_title ?: ""

        val tvDate: BazirimTextView = itemView.findViewById(R.id.tvDate)
        // Missing start or end dates are passed on as "0", so formatDateRange always receives two
        // strings.
        tvDate.text = formatDateRange(item.voucher_start_date ?: "0", item.voucher_end_date?:"0")

    }

    override fun onClick(
        helper: BaseViewHolder,
        item: VoucherAvailableEntity,
        position: Int
    ) {
        // helper.adapterPosition gives the row's current place in the adapter at click time, not
        // the position captured when the row was bound.
        listener?.invoke(helper.adapterPosition, item)
    }
}
