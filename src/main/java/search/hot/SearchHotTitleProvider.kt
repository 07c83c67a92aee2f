/*
 * Registers the hot-search title row layout under view type 1000059. convert is empty, so the row
 * shows only what the layout defines and ignores the SearchHotTitleEntity.
 */
package search.hot

import app.adapter.base.BaseProvider
import com.chad.library.adapter.base.BaseViewHolder
import com.chad.library.adapter.base.annotation.ItemProviderTag
import com.kotlin.common.providers.entity.SearchHotTitleEntity
import com.veldadex.mobimarketsim.R

@ItemProviderTag(layout = R.layout.item_search_recommed_hot_title, viewType = 1000059)
class SearchHotTitleProvider : BaseProvider<SearchHotTitleEntity>() {
    override fun convert(helper: BaseViewHolder, data: SearchHotTitleEntity, position: Int) { }
}
