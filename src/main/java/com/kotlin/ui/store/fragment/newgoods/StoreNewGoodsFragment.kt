/*
 * Shows one store's new goods in a paged list and turns list events and view-model updates into
 * screen changes and analytics reports. The store id comes in through the arguments built by
 * newInstance; initData, pull-down refresh, reload and load-more each pass it to
 * NewGoodsViewModel. initObserver sends the view model's LiveData to the load-status overlay, the
 * adapter, the refresh header and the add-to-cart feedback. A scroll listener adds up the vertical
 * scroll offset, which getCount reads and reset clears. onResume and onPause start and end item
 * exposure and the page reports.
 */
package com.kotlin.ui.store.fragment.newgoods

import android.os.Bundle
import android.view.View
import android.view.animation.Animation
import android.view.animation.BounceInterpolator
import android.view.animation.ScaleAnimation
import android.widget.ImageView
import androidx.recyclerview.widget.RecyclerView
import app.loadstatus.LoadStatusHelper
import app.util.ContextUtils
import com.kingja.loadsir.callback.Callback
import com.kingja.loadsir.core.LoadService
import com.kotlin.base.BaseVmFragment
import com.kotlin.common.bus.LiveEventBusHelper
import com.kotlin.common.dialog.spec.OpenSpecChooseDialogMethod
import com.kotlin.common.dialog.spec.SpecChooseDialogFragment
import com.kotlin.common.paging.CommonLoadMoreView
import com.kotlin.common.paging.LastItemInBottomDecoration
import com.kotlin.common.paging.setLoadMoreStatus
import com.kotlin.common.paging.setRefreshing
import com.kotlin.page.FromPageInfo
import com.kotlin.ui.collect.animation.FlyAnimationHelper
import com.kotlin.ui.goodsdetail.GoodsDetailActivity
import com.kotlin.ui.goodsdetail.entity.GoodsDetailLoadingFrameworkEntity
import com.kotlin.ui.store.StoreActivity
import com.kotlin.ui.store.fragment.StoreGoodsAdapter
import com.kotlin.ui.store.fragment.StoreGoodsEntity
import com.veldadex.mobimarketsim.R
import com.veldadex.mobimarketsim.analytics.ReportHelper
import com.veldadex.mobimarketsim.analytics.ReportManager
import com.veldadex.mobimarketsim.report.model.ClickReportData
import com.veldadex.mobimarketsim.report.model.PageReportData
import com.veldadex.mobimarketsim.report.model.TemplateReportData
import com.veldadex.mobimarketsim.selfview.refreshview.XRefreshView
import com.veldadex.mobimarketsim.ui.shoppingcart.CartItemStore
import com.veldadex.mobimarketsim.ui.shoppingcart.bean.CartItem
import app.contract.ContentViewHolder
import app.contract.Recyclable
import app.contract.Refreshable
import app.contract.ResettableCounter
import app.loadstatus.LoadContentStatus
import app.loadstatus.LoadStatusHelper.getLoadSir
import app.util.endItemExposure
import app.util.startVisibleItemExposure
import kotlinx.android.synthetic.main.fragment_store_new_goods.*

/**
 * 店铺新品
 *
 */
class StoreNewGoodsFragment : BaseVmFragment<NewGoodsViewModel>(), ResettableCounter {

    /**
     * 当前浏览高度
     */
    private var scrollOffset: Int = 0

    // Gives the net vertical scroll distance added up in initListener, so a holder of this
    // ResettableCounter can read how far the list is from its top.
    override fun getCount(): Int = scrollOffset

    private lateinit var mLoadService: LoadService<Any>
    private lateinit var adapter: StoreGoodsAdapter

    // Exposure ends first, then reportPageEnd runs at once, while reportPageStop is posted on the
    // list 500 ms later, so the stop report always comes after the end report.
    override fun onPause() {
        super.onPause()
        rvNewGoods.endItemExposure()
        rvNewGoods.postDelayed({
            ReportManager.getInstance().reportPageStop(PAGE_NAME)
        }, 500)
        ReportManager.getInstance().reportPageEnd(PAGE_NAME)
    }

    override fun onResume() {
        super.onResume()
        // The ?. skips scheduling when the synthetic view lookup gives null; otherwise
        // visible-item exposure restarts 200 ms after resume.
        rvNewGoods?.postDelayed(
            {
                rvNewGoods.startVisibleItemExposure()
            },
            200,
        )
        // The seat id and from_page_id come from the host only when it is a StoreActivity; under
        // any other host the seat is an empty string and from_page_id is left out.
        ReportManager.getInstance().reportPageEvent(
            PageReportData(
                PAGE_NAME,
                "",
                "store",
                ReportHelper.buildPageParamsWithSeat(
                    PAGE_NAME,
                    "${if (requireActivity() is StoreActivity) (requireActivity() as StoreActivity).fromSeatId else ""}",
                ).apply {
                    if (requireActivity() is StoreActivity) {
                        put("from_page_id", "${(requireActivity() as StoreActivity).correctPageId}")
                    }
                },
            ),
        )
    }

    override fun initListener() {
        rvNewGoods.addOnScrollListener(
            object : RecyclerView.OnScrollListener() {
                override fun onScrolled(
                    recyclerView: RecyclerView,
                    dx: Int,
                    dy: Int,
                ) {
                    super.onScrolled(recyclerView, dx, dy)
                    // dy is the change since the last callback, positive when content moves up, so
                    // the sum tracks the distance from the top: scrolling down 300 then up 120
                    // leaves 180.
                    scrollOffset += dy
                    (activity as? Refreshable)?.refresh()
                }
            },
        )
    }

    override fun initView() {
        // LoadSir wraps rvNewGoods so status pages replace the list; reload asks for the first
        // page again, with an empty id when the argument is missing.
        mLoadService =
            getLoadSir().register(
                rvNewGoods,
                object : Callback.OnReloadListener {
                    override fun onReload(v: View?) {
                        arguments?.let {
                            viewModel.refreshGoods(it.getString(STORE_ID_KEY) ?: "")
                        }
                    }
                },
            )

        // Pull-down stays off until the loadState observer sees SUCCESS, so it cannot start while
        // a loading or error page covers the list.
        refreshLayout.setPullRefreshEnable(false)
        refreshLayout.setXRefreshViewListener(
            object : XRefreshView.SimpleXRefreshListener() {
                override fun onRefresh(isPullDown: Boolean) {
                    // Only pull-down refreshes; here a missing id falls back to "79", whereas
                    // initData and the reload handler fall back to an empty string.
                    if (isPullDown) {
                        arguments?.let {
                            viewModel.refreshGoods(it.getString(STORE_ID_KEY) ?: "79", true)
                        }
                    }
                }
            },
        )

        rvNewGoods.addItemDecoration(LastItemInBottomDecoration())
        // The adapter starts empty; the goodsList observer replaces its data and moreGoodsList
        // appends the next page.
        adapter = StoreGoodsAdapter(ArrayList())
        adapter.setLoadMoreView(CommonLoadMoreView())
        // Reaching the end of rvNewGoods asks for the next page; the pagingState observer feeds
        // the result back through setLoadMoreStatus.
        adapter.setOnLoadMoreListener(
            {
                arguments?.let {
                    viewModel.loadMoreGoods(it.getString(STORE_ID_KEY) ?: "79")
                }
            },
            rvNewGoods,
        )
        // A tap first sends a click report with the goods ids, then opens the detail page and
        // passes the image and name for its loading frame.
        adapter.clickCallback = { storeGoods: StoreGoodsEntity ->
            ReportManager.getInstance().reportClickEvent(
                ClickReportData(
                    PAGE_NAME,
                    "click",
                    "",
                    storeGoods.goodsSeatId,
                    storeGoods.goodsName,
                    "",
                    ReportHelper.getCurrentPageParams().apply {
                        if (requireActivity() is StoreActivity) {
                            put("from_page_id", "${(requireActivity() as StoreActivity).correctPageId}")
                        }
                        put("goods_id", storeGoods.goodsId)
                        put("goods_commonid", storeGoods.goodsCommonId)
                    },
                ),
            )
            GoodsDetailActivity.start(
                context = activity,
                goodsId = storeGoods.goodsId,
                fromPageInfo =
                    FromPageInfo(
                        "center_store_goods_new",
                        fromSeatId = storeGoods.goodsSeatId,
                    ),
                loadingFrameworkEntity =
                    GoodsDetailLoadingFrameworkEntity(
                        goodsImageUrl = storeGoods.goodsImageUrl,
                        goodsName = storeGoods.goodsName,
                    ),
            )
        }
        // Sends an "exposure" template report for one item; addExtra chooses between
        // reportTemplate and reportTemplateNoExtra with the same data.
        adapter.cartCallback = { storeGoods: StoreGoodsEntity, addExtra: Boolean ->
            val templateData =
                TemplateReportData(
                    PAGE_NAME,
                    "exposure",
                    storeGoods.goodsSeatId,
                    storeGoods.goodsName,
                    "",
                    ReportHelper.getCurrentPageParams().apply {
                        if (requireActivity() is StoreActivity) {
                            put("from_page_id", "${(requireActivity() as StoreActivity).correctPageId}")
                        }
                        put("goods_id", storeGoods.goodsId)
                        put("goods_commonid", storeGoods.goodsCommonId)
                    },
                )
            if (addExtra) {
                ReportManager.getInstance().reportTemplate(templateData)
            } else {
                ReportManager.getInstance().reportTemplateNoExtra(templateData)
            }
        }
        // Runs only through doWhenLogin on a BaseVmActivity host, so nothing happens under other
        // hosts. Goods that can be added open the spec dialog in add-to-cart mode; otherwise the
        // reason is shown as a toast.
        adapter.imageCallback = { storeGoods: StoreGoodsEntity, iv: ImageView ->
            (activity as? com.kotlin.base.BaseVmActivity<*>)?.doWhenLogin {
                if (storeGoods.goodsCanAddShoppingCart) {
                    SpecChooseDialogFragment
                        .newInstance(
                            openMethod = OpenSpecChooseDialogMethod.ADD_SHOPPING_CART,
                            skuId = storeGoods.goodsId,
                            goodsSpuId = storeGoods.goodsCommonId,
                        ).apply {
                            // Empty SKU values fall back to the goods-level ones: a SKU with an
                            // empty skuImageUrl uses goodsImageUrl. The tapped image view goes
                            // along so the result can start the fly animation from it.
                            addToCartListener = { sku, count ->
                                this@StoreNewGoodsFragment.viewModel.addToCart(
                                    goodsId = sku.id,
                                    goodsPrice =
                                        if (sku.skuPrice.isEmpty()) {
                                            storeGoods.goodsPrice
                                        } else {
                                            sku.skuPrice
                                        },
                                    goodsInActivityId = storeGoods.goodsInActivityId,
                                    addCount = count,
                                    fromPageInfo =
                                        FromPageInfo(
                                            "center_store_goods_new",
                                            fromSeatId = storeGoods.goodsSeatId,
                                        ),
                                    itemImageView = iv,
                                    itemImageUrl =
                                        if (sku.skuImageUrl.isEmpty()) {
                                            storeGoods.goodsImageUrl
                                        } else {
                                            sku.skuImageUrl
                                        },
                                )
                            }
                        }.showSpecDialog(childFragmentManager, this@StoreNewGoodsFragment)
                } else {
                    activity?.let { ContextUtils.showToast(it, storeGoods.goodsCanNotAddShoppingCartReason) }
                }
            }
        }

        // The adapter is attached to the list before finishInitialize is called on it.
        rvNewGoods.adapter = adapter
        adapter.finishInitialize()
    }

    override fun initData() {
        // First load of the list, with an empty id if the argument is missing.
        arguments?.let {
            viewModel.refreshGoods(it.getString(STORE_ID_KEY) ?: "")
        }
    }

    override fun initObserver() {
        viewModel.run {
            loadState.observe(this@StoreNewGoodsFragment) {
                // Pull-down is enabled for SUCCESS and disabled for every other status, and the
                // overlay is updated to match.
                refreshLayout.setPullRefreshEnable(it == LoadContentStatus.SUCCESS)
                LoadStatusHelper.showStatus(mLoadService, it)
            }
            pagingState.observe(this@StoreNewGoodsFragment) {
                adapter.setLoadMoreStatus(it)
            }
            addingToCart.observe(this@StoreNewGoodsFragment) {
                // The loading indicator follows the view model's adding-to-cart flag.
                showLoading(it)
            }
            goodsList.observe(this@StoreNewGoodsFragment) {
                adapter.setNewData(it)
            }
            moreGoodsList.observe(this@StoreNewGoodsFragment) {
                adapter.addData(it)
            }
            addToCartResult.observe(this@StoreNewGoodsFragment) {
                // Only a successful result gives feedback: a toast, a cart refresh event on the
                // bus, a local cart item and the fly animation. A failed result gets no handling
                // in this observer.
                if (it.operateSuccess) {
                    ContextUtils.showToastById(context, R.string.add_shopping_cart_success_text)
                    LiveEventBusHelper.post("shopping_cart_need_refresh", true)
                    CartItemStore.getInstance().addItem(
                        CartItem(
                            it.operateId,
                            it.goodsPrice,
                            it.goodsInActivityId,
                            it.count,
                            false,
                        ),
                    )
                    // The animation runs only when the host implements ContentViewHolder and
                    // returns a content view, which is where the tapped image flies to.
                    activity?.let { activity ->
                        // 购物车图标加动画
                        (activity as? ContentViewHolder)?.getContentView()?.let { contentView ->
                            FlyAnimationHelper
                                .Builder()
                                .activity(activity)
                                .startView(it.imageView)
                                .endView(contentView)
                                .text(it.imageUrl)
                                .callback {
                                    // When the flight ends, the target scales from 1.0 to 1.2
                                    // about its own centre (pivots 0.5 relative to self) over 700
                                    // ms with a bounce; after that a Recyclable host is recycled.
                                    val animation = ScaleAnimation(1.0f, 1.2f, 1.0f, 1.2f, Animation.RELATIVE_TO_SELF, 0.5f, Animation.RELATIVE_TO_SELF, 0.5f)
                                    val interpolator = BounceInterpolator()
                                    animation.interpolator = interpolator
                                    animation.duration = 700
                                    contentView.startAnimation(animation)
                                    (activity as? Recyclable)?.recycle()
                                }.build()
                                .start()
                            // ====动画结束
                        }
                    }
                }
            }
            // The refresh header follows the view model's refreshing flag.
            refreshing.observe(this@StoreNewGoodsFragment) {
                refreshLayout.setRefreshing(it)
            }
        }
    }

    override fun getViewModelClass(): Class<NewGoodsViewModel> = NewGoodsViewModel::class.java

    override fun isLazyLoad(): Boolean = true

    override fun getLayoutId(): Int = R.layout.fragment_store_new_goods

    // Lets the host turn scrolling of the refresh layout on or off, for example while an outer
    // container is scrolling.
    fun setRefreshScrollEnabled(isEnable: Boolean) {
        refreshLayout.setCanScrollLayout(isEnable)
    }

    // Jumps to the top without animation and zeroes the counter, so getCount matches the new
    // position. RecyclerView reports such a layout-driven jump with dy 0, so it adds nothing to
    // the offset.
    override fun reset() {
        rvNewGoods.scrollToPosition(0)
        scrollOffset = 0
    }

    override fun onDestroyView() {
        super.onDestroyView()
    }

    companion object {

        /**
         * Page key used by every report sent from this fragment.
         */
        private const val PAGE_NAME = "store_newGoods"

        private const val STORE_ID_KEY = "store_id"
        private const val FROM_PAGE_SEAT_ID_KEY = "fromPageSeatId"

        /**
         * Builds the fragment with the store id and source seat id in its arguments; the store id
         * is read back in initData, reload, pull-down refresh and load-more.
         */
        fun newInstance(
            storeId: String,
            fromPageSeatID: String,
        ): StoreNewGoodsFragment {
            val newGoodsFragment = StoreNewGoodsFragment()
            val bundle = Bundle()
            bundle.putString(STORE_ID_KEY, storeId)
            bundle.putString(FROM_PAGE_SEAT_ID_KEY, fromPageSeatID)
            newGoodsFragment.arguments = bundle
            return newGoodsFragment
        }
    }
}
