/*
 * Binds a PlaceholderItem row (view type 1000099) by looking up the tvTitle text view and calling
 * applyBold on it; no field of the item is read.
 */
package app.sydevo.adapter

import app.util.applyBold
import com.chad.library.adapter.base.BaseViewHolder
import com.chad.library.adapter.base.annotation.ItemProviderTag
import com.kotlin.common.providers.entity.PlaceholderItem
import com.veldadex.mobimarketsim.R
import com.veldadex.mobimarketsim.selfview.BazirimTextView
import app.adapter.base.BaseProvider
@ItemProviderTag(layout = R.layout.item_sydevo_slide, viewType = 1000099)
class SydeVoTitleProvider : BaseProvider<PlaceholderItem>() {

    override fun convert(helper: BaseViewHolder, item: PlaceholderItem, position: Int) {
        val itemView = helper.itemView

        val textView = itemView.findViewById<BazirimTextView>(R.id.tvTitle)
        // convert sets no text, so each bind only reapplies this styling to whatever the view
        // already shows.
        textView.applyBold()
    }
}
