/*
 * Binds a divider row for new goods by copying the entity's dateString into tvDateText; taps keep
 * the base defaults and do nothing.
 */
package app.adapter.base

import android.annotation.SuppressLint
import com.chad.library.adapter.base.BaseViewHolder
import com.chad.library.adapter.base.annotation.ItemProviderTag
import com.kotlin.common.providers.entity.NewGoodsDateDividerItemEntity
import com.veldadex.mobimarketsim.R
import com.veldadex.mobimarketsim.selfview.BazirimTextView

@ItemProviderTag(layout = R.layout.view_type_new_goods_date_divider, viewType = 1000041)
@SuppressLint("NonConstantResourceId")
class NewGoodsDateDividerProvider: BaseProvider<NewGoodsDateDividerItemEntity>() {
    override fun convert(
        helper: BaseViewHolder,
        data: NewGoodsDateDividerItemEntity,
        position: Int,
    ) {
        // The text is replaced on every bind, since a recycled row would otherwise still show the
        // date of the item it last held.
        helper.itemView.findViewById<BazirimTextView>(R.id.tvDateText)
            .setText(data.dateString)
    }


}
