/*
 * Shows a store header row with the store's name and passes taps on the row to an optional
 * callback handed in by whoever builds the adapter.
 */
package app.adapter.base

import com.chad.library.adapter.base.BaseViewHolder
import com.chad.library.adapter.base.annotation.ItemProviderTag
import com.kotlin.common.providers.entity.StoreHeadItemEntity
import com.veldadex.mobimarketsim.R
import com.veldadex.mobimarketsim.selfview.BazirimTextView

@ItemProviderTag(layout = R.layout.view_type_store_head, viewType = 1000000)
class StoreHeadProvider(
    private val onHeadClickListener: ((StoreHeadItemEntity) -> Unit)?,
) : BaseProvider<StoreHeadItemEntity>() {

    override fun convert(helper: BaseViewHolder, data: StoreHeadItemEntity, position: Int) {
        helper.itemView.findViewById<BazirimTextView>(R.id.tvStoreName)
            .also {
                // storeName is assigned as the text on every bind, overwriting what a recycled row
                // showed before.
                it.text = data.storeName
            }
    }

    override fun onClick(helper: BaseViewHolder, data: StoreHeadItemEntity, position: Int) {
        // With a null listener a tap is ignored; the callback receives the bound entity, not the
        // position.
        onHeadClickListener?.invoke(data)
    }

}
