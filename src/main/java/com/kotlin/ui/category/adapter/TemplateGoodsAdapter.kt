/*
 * Multi-type adapter for a goods list with a single provider, TemplateGoodsProvider. That provider
 * gets onItemClick as it stands at registration and null for its other six arguments. After
 * binding, every row whose viewType is not 7000005 is set to span the full width of the staggered
 * grid.
 */
package com.kotlin.ui.category.adapter

import androidx.recyclerview.widget.StaggeredGridLayoutManager
import com.chad.library.adapter.base.BaseViewHolder
import com.chad.library.adapter.base.MultipleItemRvAdapter
import com.chad.library.adapter.base.entity.MultiItemEntity
import com.kotlin.template.entity.TemplateGoodsItemEntity
import com.kotlin.template.provider.TemplateGoodsProvider

class TemplateGoodsAdapter(data:MutableList<MultiItemEntity> = mutableListOf()) : MultipleItemRvAdapter<MultiItemEntity, BaseViewHolder>(data) {

    //构建点击事件
    private var onItemClick: ((template: TemplateGoodsItemEntity) -> Unit)? = null

    //注册item provider
    override fun registerItemProvider() {
        // The six nulls leave every provider callback except the item click unset.
        mProviderDelegate.registerProvider(TemplateGoodsProvider(onItemClick, null, null, null, null, null, null))
    }

    fun getOnItemClick(): ((TemplateGoodsItemEntity) -> Unit)? {
        return onItemClick
    }

    fun setOnItemClick(onItemClick: ((TemplateGoodsItemEntity) -> Unit)?) {
        this.onItemClick = onItemClick
    }

    override fun getViewType(item: MultiItemEntity): Int {
        return item.itemType
    }

    override fun convert(helper: BaseViewHolder, item: MultiItemEntity?) {
        super.convert(helper, item)

        //瀑布流中除商品项外都占满整行
        if (helper.itemViewType != 7000005) {

            val params: StaggeredGridLayoutManager.LayoutParams =
                helper.itemView.layoutParams as StaggeredGridLayoutManager.LayoutParams

            params.isFullSpan = true

            helper.itemView.layoutParams = params

        }
    }

}
