/*
 * Shows one category's ranked goods in a paged RecyclerView, with pull-to-refresh, load-more,
 * exposure and click reporting, and adding to the cart through a spec dialog. The top id and
 * category id arrive as arguments and are read again on every request, falling back to an empty
 * string. initView creates the exposure helper, initListeners wires refresh and scroll, initData
 * registers the load-status service and builds the adapter, and loadData asks for the first page.
 * observeViewModel pushes the view model's LiveData into views and the adapter, so it relies on
 * mLoadService and adapter already being assigned in initData. Accumulated scroll distance moves
 * the background image and is exposed through getCount until reset zeroes it.
 */
package com.kotlin.ui.toplist.fragment

import android.os.Bundle
import android.view.View
import android.view.animation.Animation
import android.view.animation.BounceInterpolator
import android.view.animation.ScaleAnimation
import android.widget.ImageView
import androidx.recyclerview.widget.RecyclerView
import app.util.logTag
import com.bumptech.glide.Glide
import com.bumptech.glide.request.RequestOptions
import com.jeremyliao.liveeventbus.LiveEventBus
import com.kingja.loadsir.callback.Callback
import com.kingja.loadsir.core.LoadService
import com.kotlin.base.BaseVmActivity
import com.kotlin.base.BaseVmFragment
import com.kotlin.common.dialog.spec.OpenSpecChooseDialogMethod
import com.kotlin.common.dialog.spec.SpecChooseDialogFragment
import com.kotlin.common.paging.CommonLoadMoreView
import com.kotlin.common.paging.LastItemInBottomDecoration
import com.kotlin.common.paging.setLoadMoreStatus
import com.kotlin.common.paging.setRefreshing
import com.kotlin.common.report.ExposureHelperFactory
import com.kotlin.common.report.TemplateExposureReportData
import com.kotlin.page.FromPageInfo
import com.kotlin.ui.collect.animation.FlyAnimationHelper
import com.kotlin.ui.goodsdetail.GoodsDetailActivity
import com.kotlin.ui.goodsdetail.entity.GoodsDetailLoadingFrameworkEntity
import com.kotlin.ui.toplist.TopListActivity
import com.kotlin.ui.toplist.adapter.TopListAdapter
import com.kotlin.utils.AppLog
import com.veldadex.mobimarketsim.R
import com.veldadex.mobimarketsim.analytics.ReportHelper
import com.veldadex.mobimarketsim.report.BigDataReporter
import com.veldadex.mobimarketsim.selfview.refreshview.XRefreshView
import com.veldadex.mobimarketsim.ui.shoppingcart.CartItemStore
import com.veldadex.mobimarketsim.ui.shoppingcart.bean.CartItem
import com.wp.exposure.RecyclerViewExposureHelper
import app.contract.ContentViewHolder
import app.contract.Recyclable
import app.contract.Refreshable
import app.contract.ResettableCounter
import app.loadstatus.LoadStatusHelper
import app.util.ContextUtils
/**
 * 分类频道内容区
 */
class CategoryTopListFragment : BaseVmFragment<TopListViewModel>(), ResettableCounter {

    /**
     * Load-status wrapper around refreshLayout, assigned in initData; its reload listener requests
     * the list again with refresh set to false.
     */
    private lateinit var mLoadService: LoadService<Any>
    private lateinit var adapter: TopListAdapter
    /**
     * Created in initView; stays null until then.
     */
    private var exposureHelper: RecyclerViewExposureHelper<in TemplateExposureReportData>? = null
    /**
     * Running sum of vertical scroll deltas in pixels since the last reset, e.g. down 120 then up
     * 30 gives 90.
     */
    private var scrollOffset = 0

    companion object {
        private const val PAGE_NAME = "topList"
        private const val ARG_TOP_ID = "top_id_key"
        private const val ARG_CATEGORY_ID = "category_id_key"

        /**
         * Both ids go into the arguments Bundle so each later load can read them back from
         * arguments.
         */
        fun newInstance(topId: String, categoryId: String): CategoryTopListFragment {
            return CategoryTopListFragment().apply {
                arguments = Bundle().apply {
                    putString(ARG_TOP_ID, topId)
                    putString(ARG_CATEGORY_ID, categoryId)
                }
            }
        }
    }

    override fun getViewModelClass(): Class<TopListViewModel> = TopListViewModel::class.java

    /**
     * The ResettableCounter value is the current scroll offset, so callers see how far the list
     * has scrolled.
     */
    override fun getCount(): Int = scrollOffset

    override fun getLayoutId(): Int {
        return R.layout.fragment_category_top_list
    }

    override fun isLazyLoad(): Boolean {
        return true
    }

    override fun initView() {
        super.initView()
        val rvTopList = requireView().findViewById<RecyclerView>(R.id.rvTopList)
        // The callback receives the bound data, its position and whether it is now shown on the
        // page; it logs the data and reports the exposure under PAGE_NAME with that showInPage
        // flag.
        exposureHelper = ExposureHelperFactory.createRecyclerViewExposureHelper(
            rvTopList, this
        ) { bindExposureData, position, showInPage ->
            if (showInPage) {
                AppLog.instance.warn(this@CategoryTopListFragment.logTag(), "$bindExposureData")
            } else {
                AppLog.instance.warn(this@CategoryTopListFragment.logTag(), "$bindExposureData")
            }
            BigDataReporter.reportTemplateExposure(showInPage, PAGE_NAME, bindExposureData)
        }
    }

    override fun initListeners() {
        // Only pull-down starts a reload with refresh set to true; further pages come from the
        // adapter's load-more listener instead.
        requireView().findViewById<XRefreshView>(R.id.refreshLayout).setXRefreshViewListener(
            object : XRefreshView.RefreshListener {
                override fun onRefresh(isPullDown: Boolean) {
                    if (isPullDown) {
                        viewModel.loadTopList(
                            refresh = true,
                            topId = arguments?.getString(ARG_TOP_ID) ?: "",
                            categoryId = arguments?.getString(ARG_CATEGORY_ID) ?: ""
                        )
                    }
                }
            }
        )
        requireView().findViewById<RecyclerView>(R.id.rvTopList).addOnScrollListener(
            object : RecyclerView.OnScrollListener() {
                override fun onScrolled(recyclerView: RecyclerView, dx: Int, dy: Int) {
                    super.onScrolled(recyclerView, dx, dy)
                    // dy is negative when scrolling back up, so the sum tracks the net offset
                    // rather than total travel.
                    scrollOffset += dy
                    val ivContentBg = requireView().findViewById<ImageView>(R.id.ivContentBg)
                    // Moving the background up by the offset keeps it in step with the content: an
                    // offset of 90 gives translationY -90.
                    ivContentBg.translationY = -scrollOffset.toFloat()
                    
                    (activity as? Refreshable)?.refresh()
                }
            }
        )
    }

    override fun initData() {
        // LoadSir wraps the refresh layout so loading, empty and error states replace it; the
        // reload callback requests the list again.
        mLoadService = LoadStatusHelper.getLoadSir().register(
            requireView().findViewById<XRefreshView>(R.id.refreshLayout),
            Callback.OnReloadListener {
                viewModel.loadTopList(
                    refresh = false,
                    topId = arguments?.getString(ARG_TOP_ID) ?: "",
                    categoryId = arguments?.getString(ARG_CATEGORY_ID) ?: ""
                )
            }
        )
        
        TopListActivity.contentBackground
        
        // 初始化RecyclerView
        requireView().findViewById<RecyclerView>(R.id.rvTopList).addItemDecoration(LastItemInBottomDecoration())
        // The adapter starts empty and is filled by the goodsList and moreGoodsList observers.
        adapter = TopListAdapter(mutableListOf()).apply {
            // Load-more fires when about five items remain, so the next page is requested before
            // the user reaches the end.
            setPreLoadNumber(5)
            setLoadMoreView(CommonLoadMoreView())
            setOnLoadMoreListener({
                viewModel.loadMore(
                    topId = arguments?.getString(ARG_TOP_ID) ?: "",
                    categoryId = arguments?.getString(ARG_CATEGORY_ID) ?: ""
                )
            }, requireView().findViewById<RecyclerView>(R.id.rvTopList))
            // The adapter is attached to the list here; the click and cart callbacks assigned
            // below are plain properties, so they may be set afterwards.
            requireView().findViewById<RecyclerView>(R.id.rvTopList).adapter = this
            
            // 设置商品Item点击的时候的事件回调，跳转到商品详情页面
            itemClickListener = {
                GoodsDetailActivity.start(
                    context,
                    it.topListGoodsId,
                    FromPageInfo("top_list", "", it.topListGoodsSeatId + ""),
                    GoodsDetailLoadingFrameworkEntity(it.topListGoodsImageUrl, it.topListGoodsName)
                )
                // 上报商品Item的点击事件
                val seatId = it.topListGoodsSeatId
                val name = it.topListGoodsName
                val extraParams = ReportHelper.getCurrentPageParams()
                extraParams["goods_id"] = it.topListGoodsId
                extraParams["goods_commonid"] = it.topListGoodsCommonId
                extraParams["category_id"] = arguments?.getString(ARG_CATEGORY_ID) ?: ""

                BigDataReporter.reportClickEvent(PAGE_NAME, "click", "", seatId, name, "", extraParams)
            }
            // 设置商品加入购物车的点击回调，选择规格后加入购物车
            imageLoadListener = { goods, goodsImageView ->
                (activity as? BaseVmActivity<*>)?.doWhenLogin {
                    // Runs only after doWhenLogin lets the action through. Goods that cannot be
                    // added show their reason as a toast instead of the dialog.
                    if (goods.topListGoodsCanAddShoppingCart) {
                        SpecChooseDialogFragment.newInstance(
                            OpenSpecChooseDialogMethod.ADD_SHOPPING_CART,
                            goods.topListGoodsId,
                            goodsSpuId = goods.topListGoodsCommonId,
                        ).also {
                            // The chosen SKU's price and image are used when present; an empty SKU
                            // value falls back to the goods-level price or image. The item's
                            // ImageView is passed so the fly animation can start from it.
                            it.addToCartListener = { sku, skuNum ->
                                val goodsPrice = if (sku.skuPrice.isEmpty()) {
                                    goods.topListGoodsPrice
                                } else {
                                    sku.skuPrice
                                }
                                val goodsImg = if (sku.skuImageUrl.isEmpty()) {
                                    goods.topListGoodsImageUrl
                                } else {
                                    sku.skuImageUrl
                                }
                                
                                // 加入购物车
                                viewModel.addToCart(
                                    goodsId = sku.id,
                                    goodsPrice = goodsPrice,
                                    goodsInActivityId = "",
                                    goodNumber = skuNum,
                                    fromPageInfo = FromPageInfo(
                                        "top_list",
                                        "", goods.topListGoodsSeatId
                                    ),
                                    itemImageView = goodsImageView,
                                    itemImageUrl = goodsImg
                                )
                            }
                        }.showSpecDialog(childFragmentManager, this@CategoryTopListFragment)
                    } else {
                        ContextUtils.showToast(requireActivity(), goods.topListGoodsCanNotAddShoppingCartReason)
                    }
                }
            }

            // Called after every listener and the load-more view are set.
            finishInitialize()
        }
        
        // 延迟加载内容区背景图
        requireView().findViewById<ImageView>(R.id.ivContentBg)?.postDelayed({
            // The load is posted 200 ms later, so the view may already be gone. This guard stops
            // requireView from throwing after the view is destroyed.
            if (view == null) return@postDelayed
            // Glide shows the bundled background when the URL is null (fallback) or when loading
            // fails (error).
            Glide.with(requireContext())
                .load(TopListActivity.contentBackground)
                .apply(
                    RequestOptions()
                        .fallback(R.drawable.category_top_list_content_bg)
                        .error(R.drawable.category_top_list_content_bg)
                )
                .into(requireView().findViewById<ImageView>(R.id.ivContentBg))
        }, 200L)
    }

    /**
     * The initial load uses refresh set to false, the same as the load-status reload.
     */
    override fun loadData() {
        viewModel.loadTopList(
            refresh = false,
            topId = arguments?.getString(ARG_TOP_ID) ?: "",
            categoryId = arguments?.getString(ARG_CATEGORY_ID) ?: ""
        )
    }

    override fun observeViewModel() {
        // Each load state is mapped by LoadStatusHelper onto the registered service, switching
        // between content and status callbacks.
        viewModel.loadState.observe(this) {
            LoadStatusHelper.showStatus(mLoadService, it)
        }
        viewModel.topThreeHidden.observe(this) { hidden ->
            requireView().findViewById<ImageView>(R.id.ivContentBg).visibility = if (hidden) View.INVISIBLE else View.VISIBLE
        }
        viewModel.pagingState.observe(this) {
            adapter.setLoadMoreStatus(it)
        }
        viewModel.refreshing.observe(this) {
            requireView().findViewById<XRefreshView>(R.id.refreshLayout).setRefreshing(it)
        }
        viewModel.addingToCart.observe(this) {
            (activity as? BaseVmActivity<*>)?.setProgressVisible(it)
        }
        viewModel.goodsList.observe(this) {
            // goodsList replaces all items, while moreGoodsList below appends a page.
            adapter.setNewData(it)
        }
        viewModel.moreGoodsList.observe(this) {
            // The cast matches the adapter's MultiItemEntity element type expected by addData.
            adapter.addData(it as Collection<com.chad.library.adapter.base.entity.MultiItemEntity>)
        }
        viewModel.addCartResult.observe(this) {
            // Only successful results do anything; a failed add shows nothing here.
            if (it.operateSuccess) {
                ContextUtils.showToastById(context, R.string.add_shopping_cart_success_text)
                // 发送通知，刷新购物车
                LiveEventBus.get(
                    "shopping_cart_need_refresh",
                    Boolean::class.javaObjectType
                ).post(true)
                // Also records the item in the local cart store, with the final flag passed as
                // false.
                CartItemStore.getInstance().addItem(
                    CartItem(
                        it.operateId,
                        it.goodsPrice,
                        it.goodsInActivityId,
                        it.count,
                        false
                    )
                )

                // The toast, refresh event and store update have already happened, so a missing
                // activity or content view skips only the animation.
                val activity = activity ?: return@observe
                val contentView = (activity as? ContentViewHolder)?.getContentView() ?: return@observe
                // The tapped item's image flies from its ImageView to the activity's content view.
                // When it lands, the content view bounces and a Recyclable activity is asked to
                // recycle.
                FlyAnimationHelper.Builder().apply {
                    activity(activity)
                    startView(it.imageView)
                    endView(contentView)
                    text(it.imageUrl)
                    callback {
                        // Scales from 1 to 1.2 on both axes around the view's centre, since both
                        // pivots are 0.5 relative to itself.
                        val scaleAnimation = ScaleAnimation(
                            1f,
                            1.2f,
                            1f,
                            1.2f,
                            Animation.RELATIVE_TO_SELF,
                            0.5f,
                            Animation.RELATIVE_TO_SELF,
                            0.5f
                        )
                        scaleAnimation.interpolator = BounceInterpolator()
                        // 700 ms with a bounce interpolator gives the target a short pop when the
                        // item arrives.
                        scaleAnimation.duration = 700L
                        contentView.startAnimation(scaleAnimation)
                        (activity as? Recyclable)?.recycle()
                    }
                }.build().start()
            }
        }
    }

    override fun onDestroyView() {
        super.onDestroyView()
    }

    override fun reset() {
        // Jumps back to the first item without a smooth scroll.
        requireView().findViewById<RecyclerView>(R.id.rvTopList).scrollToPosition(0)
        // Zeroes the value returned by getCount so counting starts again from the top.
        scrollOffset = 0
    }

}
