/*
 * Registers view type 1000044 for DiscoverOnSaleHotTitleEntity rows, inflating the hot-goods title
 * layout.
 */
package app.discover.buyshow

import com.chad.library.adapter.base.BaseViewHolder
import com.chad.library.adapter.base.annotation.ItemProviderTag
import com.kotlin.api.domain.discover.DiscoverOnSaleHotTitleEntity
import com.veldadex.mobimarketsim.R
import app.adapter.base.BaseProvider

@ItemProviderTag(viewType = 1000044, layout = R.layout.discover_on_sale_hot_goods_title)
class DiscoverOnSaleHotTitleProvider : BaseProvider<DiscoverOnSaleHotTitleEntity>() {
    /**
     * Nothing is bound, so the row shows only what its layout defines, whatever the entity holds.
     */
    override fun convert(helper: BaseViewHolder, data: DiscoverOnSaleHotTitleEntity, position: Int) {
    }
}
