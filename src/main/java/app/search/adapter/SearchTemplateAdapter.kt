/*
 * A multi-type RecyclerView adapter for search results. It hands each item to the provider whose
 * view type equals the item's itemType, then makes every row except the staggered card type span
 * all columns.
 */
package app.search.adapter

import androidx.recyclerview.widget.StaggeredGridLayoutManager
import com.chad.library.adapter.base.BaseViewHolder
import com.chad.library.adapter.base.MultipleItemRvAdapter
import com.chad.library.adapter.base.entity.MultiItemEntity
import com.kotlin.common.report.TemplateClickReportData

class SearchTemplateAdapter(
    data: ArrayList<MultiItemEntity> = arrayListOf()
) : MultipleItemRvAdapter<MultiItemEntity, BaseViewHolder>(data) {

    /**
     * This value is captured when the providers are built in registerItemProvider, so it must be
     * assigned before that runs. A later assignment does not reach them.
     */
    var onSearchTemplateItemClick: ((
        jumpType: String,
        jumpUrl: String,
        title: String,
        extra: Map<String, String>,
        report: TemplateClickReportData
    ) -> Unit)? = null

    override fun registerItemProvider() {
        mProviderDelegate.apply {
            registerProvider(
                SearchGoodsItemProvider(onSearchTemplateItemClick)
            )
            registerProvider(
                SearchStaggeredItemProvider(onSearchTemplateItemClick)
            )
        }
    }

    override fun getViewType(data: MultiItemEntity): Int = data.itemType

    override fun convert(helper: BaseViewHolder, item: MultiItemEntity) {
        super.convert(helper, item)
        when (helper.itemViewType) {
            8000018 -> {}
            else -> {
                helper.itemView.run {
                    (layoutParams as StaggeredGridLayoutManager.LayoutParams).apply {
                        isFullSpan = true
                        layoutParams = this
                    }
                }
            }
        }
    }
}
