/*
 * Feeds a mixed list of template entities into a staggered-grid RecyclerView, choosing a layout
 * provider for each item by its itemType. Screen-level click, report and refresh callbacks are
 * held as properties and handed to the providers when registerItemProvider builds them, so they
 * must be assigned before that runs. Full binds go through convert, which also decides column
 * spanning. Partial-update payloads are routed in onBindViewHolder to narrow refresh methods on
 * the matching provider instead of a full rebind.
 */
package com.kotlin.ui.main.special.template

import androidx.recyclerview.widget.StaggeredGridLayoutManager
import com.chad.library.adapter.base.BaseViewHolder
import com.chad.library.adapter.base.MultipleItemRvAdapter
import com.chad.library.adapter.base.entity.MultiItemEntity
import com.kotlin.common.report.TemplateClickReportData
import com.kotlin.template.TemplateBinder
import com.kotlin.template.TemplateCallback
import com.kotlin.template.entity.Home29TemplateEntity
import com.kotlin.template.entity.TemplateGoodsItemEntity
import com.kotlin.template.entity.TemplateGoodsReportDataEntity
import com.kotlin.template.entity.TemplateHome22Entity
import com.kotlin.template.entity.TemplateNavigationEntity
import com.kotlin.template.entity.TemplateNavigationTitleEntity
import com.kotlin.template.entity.TemplateNavigationTitleRefreshPosition
import com.kotlin.template.entity.Voucher2
import com.kotlin.template.provider.BannerProvider
import com.kotlin.template.provider.CountdownProvider
import com.kotlin.template.provider.DiscountCarnivalProvider
import com.kotlin.template.provider.DiscountItemProvider
import com.kotlin.template.provider.GoodMarketProvider
import com.kotlin.template.provider.GoodsItemProvider
import com.kotlin.template.provider.GoodsProvider
import com.kotlin.template.provider.GuessYouLikeCategoryProvider
import com.kotlin.template.provider.GuessYouLikeTitleProvider
import com.kotlin.template.provider.Home29VoucherProvider
import com.kotlin.template.provider.Home9Provider
import com.kotlin.template.provider.HomeGoodsItemProvider
import com.kotlin.template.provider.HomeGoodsProvider
import com.kotlin.template.provider.MultiActivityEntryProvider
import com.kotlin.template.provider.MultiPicProvider
import com.kotlin.template.provider.ReduceGoodsItemProvider
import com.kotlin.template.provider.RecentLookProvider
import com.kotlin.template.provider.TemplateBProvider
import com.kotlin.template.provider.TemplateBReverseProvider
import com.kotlin.template.provider.TemplateBannerProvider
import com.kotlin.template.provider.TemplateGoodsProvider
import com.kotlin.template.provider.TemplateHome24Provider
import com.kotlin.template.provider.TemplateHome26Provider
import com.kotlin.template.provider.TemplateHome30Provider
import com.kotlin.template.provider.TemplateNavigationProvider
import com.kotlin.template.provider.TitleProvider
import com.kotlin.template.provider.TopListProvider
import com.kotlin.template.banner.SpecialTemplateProvider

/**
 * The list given here becomes the base adapter's data, which onBindViewHolder indexes by adapter
 * position.
 */
class TemplateAdapter(data: MutableList<MultiItemEntity> = arrayListOf()) : MultipleItemRvAdapter<MultiItemEntity, BaseViewHolder>(data) {

    /**
     * Generic click callback shared by most providers. Like every callback property here, it is
     * read only inside registerItemProvider, so a value assigned after registration never reaches
     * providers already built.
     */
    var onTemplateItemClick: ((loadUrl: String?, jumpUrl: String?, event: Map<String, String?>?, reportData: TemplateClickReportData?) -> Unit)? = null

    /**
     * Passed to MultiPicProvider as its picture-click callback and to Home29VoucherProvider.
     */
    var onReceiveVoucherClick: ((voucherId: String, position: Int?, jumpUrl: String?, reportData: TemplateClickReportData?) -> Unit)? = null

    var onRemindClick: ((activityType: String, itemActivityId: String, notifyText: String, itemGoodsId: String) -> Unit)? = null

    var onGoodsClick: ((goodsItem: TemplateGoodsItemEntity) -> Unit)? = null

    /**
     * The same lambda serves HomeGoodsItemProvider as its click callback and TemplateGoodsProvider
     * as its exposure report listener.
     */
    var onGoodsReport: ((btnCode: String, goodsId: String, itemActivityId: String, activityType: String, itemType: String, itemPosition: String, activityId: String, reportData: TemplateGoodsReportDataEntity?) -> Unit)? = null

    /**
     * TemplateGoodsProvider uses this as its long-click listener.
     */
    var onGoodsAction: ((goodsItem: TemplateGoodsItemEntity) -> Unit)? = null

    var onRefresh: (() -> Unit)? = null

    /**
     * TemplateGoodsProvider uses this as its not-interested listener, with the item's position.
     */
    var onGoodsPosition: ((goodsItem: TemplateGoodsItemEntity, position: Int) -> Unit)? = null

    var onGoodsExpose: ((goodsItem: TemplateGoodsItemEntity) -> Unit)? = null

    /**
     * TemplateGoodsProvider uses this as its look-similar listener.
     */
    var onGoodsFavorite: ((TemplateGoodsItemEntity) -> Unit)? = null

    /**
     * Used as TemplateNavigationProvider's title click handler.
     */
    var onCouponAction: ((activityEntry: TemplateNavigationEntity?, navigationTitle: TemplateNavigationTitleEntity?) -> Unit)? = null

    /**
     * Shared refresh hook; TemplateNavigationProvider also receives it as its scroll callback.
     */
    var onRefreshAction: (() -> Unit)? = null

    /**
     * Received by TemplateHome24Provider and TemplateHome26Provider only.
     */
    var onMoreClick: ((btnCode: String, jumpUrl: String, btnName: String, reportData: TemplateClickReportData?) -> Unit)? = null

    /**
     * Each provider captures the callback values current at this moment, and null values pass
     * through as null.
     */
    override fun registerItemProvider() {
        mProviderDelegate.registerProvider(HomeGoodsItemProvider(goodsClickCallback = onGoodsReport, clickReportCallback = onTemplateItemClick))
        mProviderDelegate.registerProvider(TemplateBannerProvider(onTemplateItemClick, onRefreshAction))// Banner
        mProviderDelegate.registerProvider(DiscountCarnivalProvider(onTemplateItemClick))// 满减狂欢
        mProviderDelegate.registerProvider(RecentLookProvider(onTemplateItemClick))
        mProviderDelegate.registerProvider(TopListProvider(onTemplateItemClick))// 榜单专区
        mProviderDelegate.registerProvider(GoodMarketProvider(onTemplateItemClick))
        mProviderDelegate.registerProvider(GoodsItemProvider(onTemplateItemClick))
        mProviderDelegate.registerProvider(MultiPicProvider(onTemplateItemClick, picClickCallback = onReceiveVoucherClick))//多图渲染
        mProviderDelegate.registerProvider(CountdownProvider())//倒计时
        mProviderDelegate.registerProvider(TemplateHome24Provider(onItemClick = onTemplateItemClick, onMoreClick = onMoreClick))
        mProviderDelegate.registerProvider(TemplateGoodsProvider(
                itemClickListener = onGoodsClick,
                exposureReportListener = onGoodsReport,
                itemLongClickListener = onGoodsAction,
                notInterestClickListener = onGoodsPosition,
                guessYouLikeExposedListener = onGoodsExpose,
                operationsRefreshListener = onRefresh,
                lookSimilarClickListener = onGoodsFavorite
        ))//模板商品
        mProviderDelegate.registerProvider(BannerProvider(onTemplateItemClick, onRefreshAction))//新Banner
        mProviderDelegate.registerProvider(GuessYouLikeTitleProvider())//猜你喜欢标题
        mProviderDelegate.registerProvider(DiscountItemProvider(onTemplateItemClick, onRefreshAction))
        mProviderDelegate.registerProvider(TemplateBProvider(onTemplateItemClick))
        mProviderDelegate.registerProvider(TemplateBReverseProvider(onTemplateItemClick))
        mProviderDelegate.registerProvider(TemplateHome26Provider(onTemplateItemClick, onRefreshAction, onMoreClick))
        mProviderDelegate.registerProvider(TemplateHome30Provider(onTemplateItemClick, onRefreshAction))
        mProviderDelegate.registerProvider(Home29VoucherProvider(onTemplateItemClick, onReceiveVoucherClick))
        mProviderDelegate.registerProvider(Home9Provider(onTemplateItemClick, onRefreshAction))
        // This provider's onGoodsClick is fed onTemplateItemClick, not this adapter's onGoodsClick
        // property.
        mProviderDelegate.registerProvider(HomeGoodsProvider(onGoodsClick = onTemplateItemClick, onRemindClick = onRemindClick))//商品模板22
        mProviderDelegate.registerProvider(TemplateNavigationProvider(onTitleClick = onCouponAction, onScroll = onRefreshAction))
        mProviderDelegate.registerProvider(TitleProvider())//标题模板
        mProviderDelegate.registerProvider(GuessYouLikeCategoryProvider(onTemplateItemClick))
        mProviderDelegate.registerProvider(GoodsProvider(onTemplateItemClick))
        mProviderDelegate.registerProvider(SpecialTemplateProvider(onTemplateItemClick, onRefreshAction))
        mProviderDelegate.registerProvider(ReduceGoodsItemProvider(onTemplateItemClick))
        mProviderDelegate.registerProvider(MultiActivityEntryProvider(onTemplateItemClick))
    }

    /**
     * The view type is the item's own itemType, so it must equal the type a registered provider
     * handles.
     */
    override fun getViewType(item: MultiItemEntity): Int {
        return item.itemType
    }

    /**
     * Runs the provider's bind first, then adjusts spanning.
     */
    override fun convert(helper: BaseViewHolder, data: MultiItemEntity?) {
        super.convert(helper, data)
        // Types listed in fullSpanTypes are left untouched and keep the default single column;
        // every other type is forced to span all columns. For example, an item of type 8000001
        // stays in one column, while any type not in the list fills the row.
        if (!fullSpanTypes.contains(helper.itemViewType)) {
            helper.itemView.run {
                // This cast assumes the RecyclerView uses a StaggeredGridLayoutManager; any other
                // layout manager's params would throw ClassCastException here.
                val layoutParams = layoutParams as StaggeredGridLayoutManager.LayoutParams
                layoutParams.isFullSpan = true
                setLayoutParams(layoutParams)
            }
        }

    }

    /**
     * An empty payload list means a full bind. Otherwise each known payload below is checked in
     * turn, so one call can trigger several partial refreshes. A payload matching none of them
     * causes no rebind at all.
     */
    override fun onBindViewHolder(holder: BaseViewHolder, position: Int, payloads: MutableList<Any>) {
        if (payloads.isEmpty()) {
            super.onBindViewHolder(holder, position, payloads)
            return
        }
        // String payloads are matched by equality through contains.
        if (payloads.contains(countDownPayload)) {
            val itemType = holder.itemViewType
            val baseProvider = mProviderDelegate.itemProviders.get(itemType)

            if (baseProvider is TemplateBinder) {
                // If the item is not a TemplateCallback the safe cast yields null, and the binder
                // is still called with null.
                baseProvider.bind(holder, data[position] as? TemplateCallback)
            }

        }

        if (payloads.contains(templateGoodsMaskPayload)) {
            val itemType = holder.itemViewType
            val baseProvider = mProviderDelegate.itemProviders.get(itemType)

            if (baseProvider is TemplateGoodsProvider) {
                val item = data[position] as? TemplateGoodsItemEntity
                // When the item is not a goods entity, the payload is handed back to the base
                // adapter instead of refreshing only the operation buttons.
                if (item == null) {
                    super.onBindViewHolder(holder, position, payloads)
                } else {
                    baseProvider.bindOperationButtons(holder.itemView, item)
                }
            }
        }

        // Refreshes only the remind dialog of a HomeGoodsProvider row. It falls back to the base
        // adapter when the item is not a TemplateHome22Entity.
        if (payloads.contains(TEMPLATE_HOME22_REFRESH_PAYLOAD)) {
            val itemType = holder.itemViewType
            val baseProvider = mProviderDelegate.itemProviders.get(itemType)

            if (baseProvider is HomeGoodsProvider) {
                val item = data[position] as? TemplateHome22Entity
                if (item == null) {
                    super.onBindViewHolder(holder, position, payloads)
                } else {
                    baseProvider.showRemindDialog(holder, item)
                }
            }
        }

        // Object payloads carry their own data, the new selection or the updated voucher, which is
        // passed straight to the provider. String payloads match no branch here.
        payloads.forEach {
            when (it) {
                is TemplateNavigationTitleRefreshPosition -> {
                    val itemType = holder.itemViewType
                    val baseProvider = mProviderDelegate.itemProviders.get(itemType)

                    if (baseProvider is TemplateNavigationProvider) {
                        // When the row's item has the wrong type, the base adapter handles the
                        // payloads and this payload is skipped. The loop still continues with the
                        // remaining payloads.
                        data[position] as? TemplateNavigationEntity ?: return@forEach super.onBindViewHolder(holder, position, payloads)
                        baseProvider.refreshSelection(holder, it)
                    }
                }
                is Voucher2 -> {
                    val itemType = holder.itemViewType
                    val baseProvider = mProviderDelegate.itemProviders.get(itemType)

                    if (baseProvider is Home29VoucherProvider) {
                        // Same guard as above, but for voucher rows.
                        data[position] as? Home29TemplateEntity ?: return@forEach super.onBindViewHolder(holder, position, payloads)
                        baseProvider.updateVoucher(holder, it)
                    }
                }
            }
        }

    }

    companion object {
        /**
         * Shared by all adapter instances. Despite its name, it lists the view types that are
         * exempt from forced full span in convert.
         */
        val fullSpanTypes = arrayListOf(7000005, 8000001, 8000002, 8000003, 8000004, 8000005, 7000008, 8000018, 7000010)
        const val TEMPLATE_HOME22_REFRESH_PAYLOAD = "TEMPLATE_HOME22_REFRESH_PAYLOAD"
        /**
         * Payload that rebinds TemplateBinder providers without a full bind, for example to
         * refresh countdowns.
         */
        const val countDownPayload = "COUNT_DOWN_PAYLOAD"
        /**
         * Payload that rebinds only the operation buttons of a TemplateGoodsProvider row.
         */
        const val templateGoodsMaskPayload = "TEMPLATE_GOODS_MASK_PAYLOAD"
    }
}
