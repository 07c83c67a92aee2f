/*
 * Binds a date divider row by writing the entity's date into tvDate; the tag pairs the layout with
 * a view type, so only items of that type are bound here.
 */
package app.adapter.base

import com.chad.library.adapter.base.BaseViewHolder
import com.chad.library.adapter.base.annotation.ItemProviderTag
import com.kotlin.common.providers.entity.DateDividerItemEntity
import com.veldadex.mobimarketsim.R
import com.veldadex.mobimarketsim.selfview.BazirimTextView

@ItemProviderTag(layout = R.layout.view_type_date_divider, viewType = 1000023)
class DateDividerProvider : BaseProvider<DateDividerItemEntity>() {
    override fun convert(helper: BaseViewHolder, data: DateDividerItemEntity, position: Int) {
        // Rows are recycled, so the text is set on every bind to replace an earlier date.
        helper.itemView.findViewById<BazirimTextView>(R.id.tvDate).setText(data.date)
    }
}
