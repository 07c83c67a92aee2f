/*
 * Multi-type adapter for the right-hand category content. It sends each MultiItemEntity by its
 * itemType to one of four providers: banner 8000019, goods grid 8000020, title 8000021 and bottom
 * 8000022. The click callbacks are handed to the banner and goods providers as they stand when
 * registerItemProvider runs. After a provider binds a row, convert makes every row except the
 * goods grid span the full width of the staggered grid.
 */
package com.kotlin.ui.category.adapter

import androidx.recyclerview.widget.StaggeredGridLayoutManager
import com.chad.library.adapter.base.BaseViewHolder
import com.chad.library.adapter.base.MultipleItemRvAdapter
import com.chad.library.adapter.base.entity.MultiItemEntity
import com.kotlin.common.report.TemplateClickReportData

class CategoryTemplateAdapter(data:MutableList<MultiItemEntity> = mutableListOf()) : MultipleItemRvAdapter<MultiItemEntity, BaseViewHolder>(data) {
    //构建点击事件
    private var onTemplateItemClick: ((targetType:String, targetPage:String, selectJsonObject:Map<String, String>?, reportData : TemplateClickReportData) -> Unit)? = null
    private var onRetryClick:(() -> Unit)? = null

    //注册各类型的item provider
    override fun registerItemProvider() {
        mProviderDelegate.registerProvider(CategoryBottomProvider())
        // onRetryClick goes in as the banner provider's onBannerClick.
        mProviderDelegate.registerProvider(CategoryBannerProvider(onTemplateItemClick, onRetryClick))
        mProviderDelegate.registerProvider(CategoryGoodsProvider(onTemplateItemClick))
        mProviderDelegate.registerProvider(CategoryTitleProvider())
    }

    fun getOnRetryClick(): (() -> Unit)? {
        return onRetryClick
    }

    fun getOnTemplateItemClick(): ((targetType: String, targetPage: String, selectJsonObject: Map<String, String>?, reportData: TemplateClickReportData) -> Unit)? {
        return onTemplateItemClick
    }

    fun setOnTemplateItemClick(onTemplateItemClick: ((targetType: String, targetPage: String, selectJsonObject: Map<String, String>?, reportData: TemplateClickReportData) -> Unit)?) {
        this.onTemplateItemClick = onTemplateItemClick
    }

    fun setOnRetryClick(onRetryClick: (() -> Unit)?) {
        this.onRetryClick = onRetryClick
    }

    /**
     * The returned itemType is matched against the viewType in each provider's ItemProviderTag.
     */
    override fun getViewType(item: MultiItemEntity): Int {
        return item.itemType
    }

    override fun convert(helper: BaseViewHolder, item: MultiItemEntity) {
        super.convert(helper, item)

        //瀑布流中除商品列表项外都占满整行
        if (helper.itemViewType != 8000020) {

            // The cast needs a StaggeredGridLayoutManager on the RecyclerView; any other layout
            // manager makes it throw ClassCastException. Assigning layoutParams back lets the view
            // pick up the full-span change.
            val params: StaggeredGridLayoutManager.LayoutParams =
                helper.itemView.layoutParams as StaggeredGridLayoutManager.LayoutParams

            params.isFullSpan = true

            helper.itemView.layoutParams = params

        }
    }

}
