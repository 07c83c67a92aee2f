/*
 * Binds a staggered goods feed through three providers, chosen by each item's itemType.
 * TemplateGoodsProvider gets all seven callbacks; RecommendForYouProvider and HotRecommendProvider
 * get none. convert stretches every row across the grid except type 7000005, which stays one
 * column wide. A partial update carrying MASK_PAYLOAD rebinds a goods card in place through the
 * provider's own convert instead of doing a full bind.
 */
package com.kotlin.ui.main.personal.fragment.goods

import androidx.recyclerview.widget.StaggeredGridLayoutManager
import app.cart.adapter.HotRecommendProvider
import home.recommend.RecommendForYouProvider
import com.chad.library.adapter.base.BaseViewHolder
import com.chad.library.adapter.base.MultipleItemRvAdapter
import com.chad.library.adapter.base.entity.MultiItemEntity
import com.kotlin.template.entity.TemplateGoodsItemEntity
import com.kotlin.template.entity.TemplateGoodsReportDataEntity
import com.kotlin.template.provider.TemplateGoodsProvider

/**
 * @Description: 商品瀑布流
 */
class TemplateGoodsAdapter(data: MutableList<MultiItemEntity> = mutableListOf()) : MultipleItemRvAdapter<MultiItemEntity, BaseViewHolder>(data) {

    private var itemClickListener: ((TemplateGoodsItemEntity) -> Unit)? = null
    private var favoriteClickListener: ((TemplateGoodsItemEntity) -> Unit)? = null
    private var cartClickListener: ((TemplateGoodsItemEntity) -> Unit)? = null
    /**
     * Takes seven string arguments followed by the report data. The adapter never calls it and
     * only hands it to TemplateGoodsProvider.
     */
    private var reportListener: ((String, String, String, String, String, String, String, TemplateGoodsReportDataEntity) -> Unit)? = null
    private var exposureListener: ((TemplateGoodsItemEntity) -> Unit)? = null
    private var positionClickListener: ((TemplateGoodsItemEntity, Int) -> Unit)? = null
    private var retryListener: (() -> Unit)? = null

    /**
     * The listener fields are passed by value here. A setter called afterwards leaves the
     * registered TemplateGoodsProvider with the earlier callback, or null if none was set yet.
     */
    override fun registerItemProvider() {
        mProviderDelegate.let {
            // 注册通用商品瀑布流
            it.registerProvider(TemplateGoodsProvider(itemClickListener, reportListener, exposureListener, positionClickListener, favoriteClickListener, retryListener, cartClickListener))
            it.registerProvider(RecommendForYouProvider())
            it.registerProvider(HotRecommendProvider())
        }
    }

    fun getFavoriteClickListener(): ((TemplateGoodsItemEntity) -> Unit)? {
        return favoriteClickListener
    }

    fun getItemClickListener(): ((TemplateGoodsItemEntity) -> Unit)? {
        return itemClickListener
    }

    fun getReportListener(): ((
        String,
        String,
        String,
        String,
        String,
        String,
        String,
        TemplateGoodsReportDataEntity
    ) -> Unit)? {
        return reportListener
    }

    fun getExposureListener(): ((TemplateGoodsItemEntity) -> Unit)? {
        return exposureListener
    }

    fun getPositionClickListener(): ((TemplateGoodsItemEntity, Int) -> Unit)? {
        return positionClickListener
    }

    fun getRetryListener(): (() -> Unit)? {
        return retryListener
    }

    fun getCartClickListener(): ((TemplateGoodsItemEntity) -> Unit)? {
        return cartClickListener
    }

    fun setFavoriteClickListener(listener: ((TemplateGoodsItemEntity) -> Unit)?) {
        this.favoriteClickListener = listener
    }

    fun setItemClickListener(listener: ((TemplateGoodsItemEntity) -> Unit)?) {
        this.itemClickListener = listener
    }

    fun setExposureListener(listener: ((TemplateGoodsItemEntity) -> Unit)?) {
        this.exposureListener = listener
    }

    fun setReportListener(listener: ((
        String,
        String,
        String,
        String,
        String,
        String,
        String,
        TemplateGoodsReportDataEntity
    ) -> Unit)?) {
        this.reportListener = listener
    }

    fun setPositionClickListener(listener: ((TemplateGoodsItemEntity, Int) -> Unit)?) {
        this.positionClickListener = listener
    }

    fun setRetryListener(listener: (() -> Unit)?) {
        this.retryListener = listener
    }

    fun setCartClickListener(listener: ((TemplateGoodsItemEntity) -> Unit)?) {
        this.cartClickListener = listener
    }


    override fun getViewType(item: MultiItemEntity): Int {
        return item.itemType
    }

    override fun convert(helper: BaseViewHolder, item: MultiItemEntity?) {
        super.convert(helper, item)
        when (helper.itemViewType) {
            // 该类型不占满整行
            7000005 -> Unit
            else -> {
                // Requires a StaggeredGridLayoutManager, otherwise the cast throws. Writing the
                // params back triggers a relayout of the item.
                val layoutParams = helper.itemView.layoutParams as StaggeredGridLayoutManager.LayoutParams
                layoutParams.isFullSpan = true
                helper.itemView.layoutParams = layoutParams
            }
        }
    }

    /**
     * There are three paths. An empty payload list does a full bind. A list containing
     * MASK_PAYLOAD takes the targeted rebind below. Any other non-empty list binds nothing.
     */
    override fun onBindViewHolder(holder: BaseViewHolder, position: Int, payloads: MutableList<Any>) {
        if (payloads.isEmpty()) {
            super.onBindViewHolder(holder, position, payloads)
        } else {
            if (payloads.contains(MASK_PAYLOAD)) {
                // The provider is looked up by view type. If the type has no provider, or its
                // provider is not a TemplateGoodsProvider, the mask payload is ignored.
                when (val provider = mProviderDelegate.itemProviders[holder.itemViewType]) {
                    is TemplateGoodsProvider -> {
                        (data[position] as? TemplateGoodsItemEntity)?.run {
                            // run returns the Unit from convert, which is non-null, so the elvis
                            // fallback runs only when the item at position is not a
                            // TemplateGoodsItemEntity. In that case a mask payload on this row
                            // gets a full bind instead.
                            provider.convert(holder, this, position)
                        } ?: super.onBindViewHolder(holder, position, payloads)
                    }
                    else -> Unit
                }
            }
        }
    }

    companion object {
        /**
         * This is the marker onBindViewHolder looks for. Sending it with
         * notifyItemChanged(position, MASK_PAYLOAD) selects the in-place rebind path.
         */
        const val MASK_PAYLOAD = "TEMPLATE_GOODS_MASK_PAYLOAD"
    }
}
