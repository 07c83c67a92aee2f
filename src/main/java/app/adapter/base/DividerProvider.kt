/*
 * Binds a spacer row whose colour and height come from the entity, resetting both on every bind
 * because recycled rows keep earlier values.
 */
package app.adapter.base

import android.view.View
import com.chad.library.adapter.base.BaseViewHolder
import com.chad.library.adapter.base.annotation.ItemProviderTag
import com.kotlin.common.providers.entity.DividerItemEntity
import com.kotlin.utils.dpToPx
import com.veldadex.mobimarketsim.R

@ItemProviderTag(layout = R.layout.view_type_divider, viewType = 1000005)
class DividerProvider : BaseProvider<DividerItemEntity>() {
    override fun convert(helper: BaseViewHolder, data: DividerItemEntity, position: Int) {
        helper.itemView.findViewById<View>(R.id.viewDividerForMulti).setBackgroundColor(data.dividerColor)

        helper.itemView.findViewById<View>(R.id.viewDividerForMulti).apply {
            // Reassigning layoutParams, not only changing a field on them, makes the view lay out
            // again; the height is dividerHeight passed through dpToPx and then toInt.
            layoutParams = layoutParams.apply {
                height = data.dividerHeight.dpToPx().toInt()
            }
        }
    }
}
