/*
 * Registers the special-search title row layout under view type 1000058. convert is empty, so the
 * row shows only what the layout defines and ignores the SearchSpecialTitleEntity.
 */
package search.hot

import app.adapter.base.BaseProvider
import com.chad.library.adapter.base.BaseViewHolder
import com.chad.library.adapter.base.annotation.ItemProviderTag
import com.kotlin.common.providers.entity.SearchSpecialTitleEntity
import com.veldadex.mobimarketsim.R

@ItemProviderTag(layout = R.layout.item_search_recommed_special_title, viewType = 1000058)
class SearchSpecialTitleProvider : BaseProvider<SearchSpecialTitleEntity>() {
    override fun convert(helper: BaseViewHolder, data: SearchSpecialTitleEntity, position: Int) { }
}
