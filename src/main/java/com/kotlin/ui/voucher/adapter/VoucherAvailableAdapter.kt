/*
 * Recycler adapter that draws available vouchers, unavailable vouchers and a no-more footer,
 * choosing a provider by each item's itemType. A selection change can be redrawn without a full
 * rebind by notifying with the notify_select_tag payload.
 */
package com.kotlin.ui.voucher.adapter

import android.widget.ImageView
import app.goods.voucher.NoMoreProvider
import app.goods.voucher.VoucherAvailableProvider
import app.goods.voucher.VoucherUnavailableItemProvider
import com.chad.library.adapter.base.BaseViewHolder
import com.chad.library.adapter.base.MultipleItemRvAdapter
import com.chad.library.adapter.base.entity.MultiItemEntity
import com.kotlin.common.providers.entity.VoucherAvailableEntity
import com.veldadex.mobimarketsim.R

class VoucherAvailableAdapter(
    data: MutableList<MultiItemEntity> = arrayListOf()
) : MultipleItemRvAdapter<MultiItemEntity, BaseViewHolder>(data) {

    /**
     * Read once when the providers are registered, so it must be set before finishInitialize;
     * later changes do not reach the provider.
     */
    var onSelectListener: ((Int, VoucherAvailableEntity?) -> Unit)? = null

    override fun registerItemProvider() {
        mProviderDelegate.apply {
            registerProvider(VoucherAvailableProvider(onSelectListener))
            registerProvider(VoucherUnavailableItemProvider())
            registerProvider(NoMoreProvider())
        }
    }

    override fun getViewType(item: MultiItemEntity) = item.itemType

    override fun onBindViewHolder(holder: BaseViewHolder, position: Int, payloads: MutableList<Any>) {
        if (payloads.isEmpty()) {
            super.onBindViewHolder(holder, position, payloads)
        } else {
            // If reading the item throws, the row falls back to a full bind; an item that is not a
            // VoucherAvailableEntity yields null instead.
            val type = try {
                val item = mData[position] as? VoucherAvailableEntity
                item
            } catch (e: Exception) {
                super.onBindViewHolder(holder, position, payloads)
                return
            }

            // Partial refresh: only the selection state changes
            if (payloads.contains("notify_select_tag")) {
                val ivChoose = holder.itemView.findViewById<ImageView>(R.id.ivChoose)
                // Only the check icon is updated; a null item shows it unselected.
                ivChoose.isSelected = type?.isSelected ?: false
            }
        }
    }

}
