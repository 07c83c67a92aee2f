/*
 * Binds a date separator row in the promotion message list by writing the entity's preformatted
 * date string into the row's single text view.
 */
package com.kotlin.ui.discountpromotion.message

import android.widget.TextView
import app.adapter.base.BaseProvider
import com.chad.library.adapter.base.BaseViewHolder
import com.chad.library.adapter.base.annotation.ItemProviderTag
import com.kotlin.common.providers.entity.PromotionMessageDateEntity
import com.veldadex.mobimarketsim.R

@ItemProviderTag(
    layout = R.layout.view_type_promotion_message_date,
    viewType = 1000037
)
/**
 * The viewType in the tag above links this provider to entities whose itemType carries the same
 * value.
 */
class PromotionMessageDateProvider : BaseProvider<PromotionMessageDateEntity>() {
    override fun convert(
        helper: BaseViewHolder,
        data: PromotionMessageDateEntity,
        position: Int
    ) {
        helper.itemView.findViewById<TextView>(R.id.tvDate).text = data.messageDateString
    }
}
