/*
 * Feeds a staggered-grid list of mixed rows by sending each item to the registered provider for
 * its itemType. The six providers cover the empty-order state, store header, divider, goods
 * waiting for a comment, recommendation title and template goods. The listener properties are
 * handed to the providers when registerItemProvider runs, so they must be set before then. After a
 * provider binds a row, convert widens the row to full span unless its view type is 7000005.
 */
package app.comment.adapter

import androidx.recyclerview.widget.StaggeredGridLayoutManager
import app.adapter.base.DividerProvider
import app.adapter.base.HotRecommendTitleProvider
import app.adapter.base.StoreHeadProvider
import app.comment.publish.WaitCommentGoodsProvider
import app.order.item.OrderEmptyProvider
import com.chad.library.adapter.base.BaseViewHolder
import com.chad.library.adapter.base.MultipleItemRvAdapter
import com.chad.library.adapter.base.entity.MultiItemEntity
import com.kotlin.common.providers.entity.StoreHeadItemEntity
import com.kotlin.common.providers.entity.WaitCommentGoodsItemEntity
import com.kotlin.template.entity.TemplateGoodsItemEntity
import com.kotlin.template.provider.TemplateGoodsProvider

class MultiGoodsAdapter(data: MutableList<MultiItemEntity> = ArrayList()) : MultipleItemRvAdapter<MultiItemEntity, BaseViewHolder>(data) {

    /**
     * Read only when registerItemProvider passes its current value to StoreHeadProvider, so a
     * value assigned later never reaches that provider; the same holds for the listeners below.
     */
    var storeHeadListener: ((StoreHeadItemEntity) -> Unit)? = null

    var waitCommentListener: ((WaitCommentGoodsItemEntity) -> Unit)? = null
    var waitCommentSecondListener: ((WaitCommentGoodsItemEntity) -> Unit)? = null

    var templateGoodsListener: ((TemplateGoodsItemEntity) -> Unit)? = null
    var templateGoodsSecondListener: ((TemplateGoodsItemEntity) -> Unit)? = null

    override fun registerItemProvider() {
        //空订单
        mProviderDelegate.registerProvider(OrderEmptyProvider())
        //入驻店铺
        mProviderDelegate.registerProvider(StoreHeadProvider(storeHeadListener))
        //分割线
        mProviderDelegate.registerProvider(DividerProvider())
        //待评论商品
        mProviderDelegate.registerProvider(WaitCommentGoodsProvider(waitCommentListener, waitCommentSecondListener))
        //猜您喜欢标题
        mProviderDelegate.registerProvider(HotRecommendTitleProvider())
        //平台模板商品
        mProviderDelegate.registerProvider(TemplateGoodsProvider(templateGoodsListener, null, null, null, templateGoodsSecondListener, null, null))
    }

    /**
     * The returned itemType picks the provider that binds the row, so every item's itemType must
     * match a type one of the registered providers handles.
     */
    override fun getViewType(item: MultiItemEntity): Int {
        return item.itemType
    }

    override fun convert(helper: BaseViewHolder, item: MultiItemEntity?) {
        super.convert(helper, item)

        // 除 7000005 类型外，其余条目占满整行
        if (helper.itemViewType != 7000005) {
            // A holder's view type never changes, so rows of type 7000005 never inherit the
            // full-span flag from a recycled view. The cast requires the RecyclerView to use
            // StaggeredGridLayoutManager.
            helper.itemView.apply {
                (layoutParams as StaggeredGridLayoutManager.LayoutParams).apply {
                    isFullSpan = true
                    // Inside this apply, layoutParams resolves to the item view's property, so
                    // assigning the edited params back makes the view lay out again with the new
                    // span.
                    layoutParams = this
                }
            }
        }
    }
}
