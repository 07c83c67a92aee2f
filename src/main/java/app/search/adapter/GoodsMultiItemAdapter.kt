/*
 * Binds a mixed list of goods cards and section titles into a staggered grid. Binding is handed to
 * the provider registered for each entity's itemType. After binding, every row whose view type is
 * not 1000009 is stretched across all columns. The listener values are captured when the providers
 * are registered.
 */
package app.search.adapter

import androidx.recyclerview.widget.StaggeredGridLayoutManager
import app.goods.card.GoodsItemProvider
import com.chad.library.adapter.base.BaseViewHolder
import com.chad.library.adapter.base.MultipleItemRvAdapter
import com.chad.library.adapter.base.entity.MultiItemEntity
import com.kotlin.common.providers.entity.GoodsItemEntity
import search.hot.SearchHotTitleProvider
import search.hot.SearchSpecialTitleProvider

class GoodsMultiItemAdapter(data: MutableList<MultiItemEntity> = arrayListOf()) :
    MultipleItemRvAdapter<MultiItemEntity, BaseViewHolder>(data) {

    /**
     * These are passed by value into GoodsItemProvider at registration, so assigning them after
     * registerItemProvider runs does not reach the provider.
     */
    var checkChangeListener: ((Boolean, GoodsItemEntity) -> Unit)? = null
    var itemClickListener: ((GoodsItemEntity) -> Unit)? = null

    override fun registerItemProvider() {
        mProviderDelegate.run {
            registerProvider(
                    GoodsItemProvider(
                            checkChangeListener, itemClickListener
                    )
            )// 商品item
            registerProvider(SearchHotTitleProvider())// 商品标题
            registerProvider(SearchSpecialTitleProvider())// 特供标题
        }
    }

    /**
     * The provider chosen for each row is the one registered for this itemType.
     */
    override fun getViewType(item: MultiItemEntity) = item.itemType

    override fun convert(helper: BaseViewHolder, item: MultiItemEntity?) {
        super.convert(helper, item)
        helper.run {
            // Rows of type 1000009 keep their single-column span; all other types fill the full
            // row.
            if (itemViewType != 1000009) {
                // The cast requires the list to be laid out by a StaggeredGridLayoutManager.
                val params = itemView.layoutParams as StaggeredGridLayoutManager.LayoutParams
                params.isFullSpan = true
                itemView.layoutParams = params
            }
        }
    }
}
