/*
 * Shows one store's hot-sale goods in a paged RecyclerView, with an optional horizontal strip of
 * vouchers as the list header, and reports clicks, item exposures and page visits. Data comes from
 * HotSaleViewModel through LiveData observed in observeViewModel: goods replaces the list,
 * hotGoods appends later pages, vouchers builds the header, and voucherResult and addToCartResult
 * update the screen after the user acts. The observers use mLoadService and adapter, which are
 * lateinit and set in initViews, so both must be assigned before any LiveData value arrives. The
 * store id always comes from the arguments Bundle filled by newInstance. Vertical scroll distance
 * is summed into scrollY and exposed through the ResettableCounter methods getCount and reset.
 */
package com.kotlin.ui.store.fragment.hotsale

import android.annotation.SuppressLint
import android.app.Activity
import android.os.Bundle
import android.view.View
import android.view.animation.Animation
import android.view.animation.BounceInterpolator
import android.view.animation.ScaleAnimation
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.recyclerview.widget.RecyclerView
import app.loadstatus.LoadStatusHelper
import app.util.ActivityUtils
import app.util.ContextUtils
import com.jeremyliao.liveeventbus.LiveEventBus
import com.kingja.loadsir.core.LoadService
import com.kotlin.base.BaseVmActivity
import com.kotlin.base.BaseVmFragment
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
import com.kotlin.ui.store.fragment.hotsale.adapter.HotSaleGoodsAdapter
import com.kotlin.utils.JumpConfig
import com.kotlin.utils.JumpRouter
import com.kotlin.utils.dpToPx
import com.veldadex.mobimarketsim.R
import com.veldadex.mobimarketsim.analytics.ReportHelper
import com.veldadex.mobimarketsim.analytics.ReportManager
import com.veldadex.mobimarketsim.report.model.ClickReportData
import com.veldadex.mobimarketsim.report.model.PageReportData
import com.veldadex.mobimarketsim.report.model.TemplateReportData
import com.veldadex.mobimarketsim.selfview.BazirimTextView
import com.veldadex.mobimarketsim.selfview.MyHorizScrollView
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
import kotlinx.android.synthetic.main.fragment_store_hot_sale_goods.*

class StoreHotSaleGoodsFragment : BaseVmFragment<HotSaleViewModel>(), ResettableCounter {
    
    // Returns the summed dy from the scroll listener, not a pixel position read from the view. For
    // example, scrolls of 120 and then -40 give 80, and reset() sets it back to 0.
    override fun getCount() = scrollY
    
    override fun getLayoutId(): Int = R.layout.fragment_store_hot_sale_goods
    
    override fun isLazyLoad(): Boolean = true
    
    override fun getViewModelClass(): Class<HotSaleViewModel> {
        return HotSaleViewModel::class.java
    }
    
    // Wraps rvHotSaleGoods so load states can swap in status pages, and its retry callback fetches
    // the goods again.
    private lateinit var mLoadService: LoadService<Any>
    private lateinit var adapter: HotSaleGoodsAdapter
    // Assigned only when a non-empty voucher list arrives. The voucherResult observer reads it, so
    // it depends on a voucher header having been built first.
    private lateinit var storeVoucherScrollView: MyHorizScrollView

    // Runs the first fetch. With no arguments nothing is fetched, and a missing id becomes the
    // empty string.
    override fun initData() {
        arguments?.let {
            viewModel.fetchGoods(it.getString(STORE_ID_KEY) ?: "")
        }
    }

    override fun initView() {
        // Adds each dy to scrollY before calling refresh() on the host activity, if it implements
        // Refreshable, so the host reads the new total through getCount.
        rvHotSaleGoods.addOnScrollListener(object : RecyclerView.OnScrollListener() {
            override fun onScrolled(recyclerView: RecyclerView, dx: Int, dy: Int) {
                super.onScrolled(recyclerView, dx, dy)
                scrollY += dy
                (activity as? Refreshable)?.refresh()
            }
        })
    }

    override fun initViews() {
        // The retry callback uses the same id lookup and empty fallback as initData.
        mLoadService = getLoadSir()
            .register(rvHotSaleGoods) { _ ->
                arguments?.let {
                    viewModel.fetchGoods(it.getString(STORE_ID_KEY) ?: "")
                }
            }

        with(refreshLayout) {
            // Pull-to-refresh stays off until the loadState observer sees SUCCESS and turns it on.
            setPullRefreshEnable(false)
            setXRefreshViewListener(object : XRefreshView.RefreshListener {
                override fun onRefresh(isPullDown: Boolean) {
                    // Only a pull-down refetches. It falls back to the fixed id "79" and passes
                    // true, the same call the login-change observer makes.
                    if (isPullDown) {
                        arguments?.let {
                            viewModel.fetchGoods(it.getString(STORE_ID_KEY) ?: "79", true)
                        }
                    }
                }
            })
        }

        rvHotSaleGoods.addItemDecoration(LastItemInBottomDecoration())

        adapter =
            HotSaleGoodsAdapter(arrayListOf()).apply {
                setLoadMoreView(CommonLoadMoreView())
                // Load-more asks loadHotGoods for the next page. The rows come back through
                // hotGoods and are appended, and the footer state comes back through pagingStatus.
                setOnLoadMoreListener({
                    arguments?.let {
                        viewModel.loadHotGoods(it.getString(STORE_ID_KEY) ?: "79")
                    }
                }, rvHotSaleGoods)

                // Reports the click with the current page params, adding from_page_id only when
                // hosted by StoreActivity, plus the goods ids. It then opens the detail screen and
                // passes the image and name so the loading frame has something to show.
                itemClickListener = {
                    ReportManager.getInstance().reportClickEvent(ClickReportData(
                        PAGE_NAME, "click", "", it.goodsSeatId, it.goodsName, "", ReportHelper.getCurrentPageParams().apply {
                        if (requireActivity() is StoreActivity) {
                            put("from_page_id", "${(requireActivity() as StoreActivity).correctPageId}")
                        }
                        put("goods_id", it.goodsId)
                        put("goods_commonid", it.goodsCommonId)
                    }
                    ))
                    GoodsDetailActivity.start(
                        activity,
                        it.goodsId,
                        FromPageInfo("center_store_recommend", fromSeatId = it.goodsSeatId),
                        GoodsDetailLoadingFrameworkEntity(it.goodsImageUrl, it.goodsName)
                    )
                }

                // getExtra picks which report call is used. Both calls get the same
                // TemplateReportData, built the same way as the click params.
                exposureListener = { goodsInfo, getExtra ->
                    val params = ReportHelper.getCurrentPageParams().apply {
                        if (requireActivity() is StoreActivity) {
                            put("from_page_id", "${(requireActivity() as StoreActivity).correctPageId}")
                        }
                        put("goods_id", goodsInfo.goodsId)
                        put("goods_commonid", goodsInfo.goodsCommonId)
                    }
                    val data = TemplateReportData(PAGE_NAME, "exposure", goodsInfo.goodsSeatId, goodsInfo.goodsName, "", params)
                    if (getExtra) {
                        ReportManager.getInstance().reportTemplate(data)
                    } else {
                        ReportManager.getInstance().reportTemplateNoExtra(data)
                    }
                }

                // Runs only through doWhenLogin on a BaseVmActivity host. Goods that can be added
                // open the spec dialog, and any other goods show the server-supplied reason as a
                // toast.
                addCartListener = { storeGoods, goodsImageView ->
                    (activity as? BaseVmActivity<*>)?.doWhenLogin {
                        if (storeGoods.goodsCanAddShoppingCart) {
                            val dialogFragment = SpecChooseDialogFragment.newInstance(OpenSpecChooseDialogMethod.ADD_SHOPPING_CART,
                                storeGoods.goodsId, goodsSpuId = storeGoods.goodsCommonId
                            )
                            // An empty SKU price or image falls back to the goods-level value. For
                            // example, a skuPrice of "" sends storeGoods.goodsPrice, and the image
                            // is later used as the fly-animation text.
                            dialogFragment.addToCartListener = { sku, num ->
                                viewModel.addToCart(sku.id, sku.skuPrice.ifEmpty { storeGoods.goodsPrice },  storeGoods.goodsInActivityId, num, FromPageInfo("center_store_recommend", fromSeatId = storeGoods.goodsSeatId), goodsImageView, sku.skuImageUrl.ifEmpty { storeGoods.goodsImageUrl })
                            }
                            // The dialog is shown on childFragmentManager, so it belongs to this
                            // fragment.
                            dialogFragment.showSpecDialog(childFragmentManager, this@StoreHotSaleGoodsFragment)
                        } else {
                            activity?.let { ContextUtils.showToast(it, storeGoods.goodsCanNotAddShoppingCartReason) }
                        }
                    }
                }
            }
        rvHotSaleGoods.adapter = adapter
    }

    @SuppressLint("")
    override fun observeViewModel() {
        viewModel.run {
            loadState.observe(this@StoreHotSaleGoodsFragment) {
                // Pull refresh is allowed only after a successful load, and LoadStatusHelper maps
                // the same status onto the LoadSir page.
                refreshLayout.setPullRefreshEnable(it == LoadContentStatus.SUCCESS)
                LoadStatusHelper.showStatus(mLoadService, it)
            }

            pagingStatus.observe(this@StoreHotSaleGoodsFragment) {
                adapter.setLoadMoreStatus(it)
            }

            addToCartLoading.observe(this@StoreHotSaleGoodsFragment) { showLoading(it) }
            // A null or empty list returns early and leaves any existing header in place. Every
            // non-empty list builds a new scroll view and container and sets it as the adapter
            // header.
            vouchers.observe(this@StoreHotSaleGoodsFragment) { vouchers ->
                if (vouchers.isNullOrEmpty()) return@observe
                activity?.let { ctx ->
                    storeVoucherScrollView = MyHorizScrollView(ctx)
                    storeVoucherScrollView.isHorizontalScrollBarEnabled = false
                    storeVoucherScrollView.setPadding(8f.dpToPx().toInt(), 8f.dpToPx().toInt(),8f.dpToPx().toInt(), 10f.dpToPx().toInt())
                    val container = LinearLayout(ctx)
                    container.orientation = LinearLayout.HORIZONTAL
                    vouchers.forEach { voucher ->
                        val voucherView = View.inflate(ctx, R.layout.layout_store_voucher, null).apply {
                            // The voucher id tag lets the voucherResult observer find this view
                            // again with findViewWithTag.
                            tag = voucher.voucherId
                            findViewById<TextView>(R.id.tvVoucherCountDownPrice).text = voucher.voucherCutDownPrice
                            findViewById<BazirimTextView>(R.id.tvVoucherTitle).text = voucher.voucherTitle
                            findViewById<BazirimTextView>(R.id.tvVoucherUseLimitDes).text = voucher.voucherUseLimitDes
                            findViewById<BazirimTextView>(R.id.tvVoucherTimeliness).text = voucher.voucherTimeliness
                            // State 1 shows the receive button and state 2 shows the four received
                            // icons. Any other state hides both.
                            findViewById<BazirimTextView>(R.id.tvReceiveBtn).visibility = if (voucher.voucherReceiveState == 1) View.VISIBLE else View.GONE
                            listOf(
                                findViewById<ImageView>(R.id.ivReceiveStateIcon1),
                                findViewById(R.id.ivReceiveStateIcon2),
                                findViewById(R.id.ivReceiveStateIcon3),
                                findViewById(R.id.ivReceiveStateIcon4)
                            ).forEach { view ->
                                view.visibility = if (voucher.voucherReceiveState == 2) View.VISIBLE else View.GONE
                            }
                            // The count row is shown only when more than one voucher can be
                            // received. For example, a total of 3 with 1 received shows "1/3",
                            // while a total of 1 hides the row.
                            findViewById<ConstraintLayout>(R.id.clStoreVoucherReceiveCountContainer).visibility = if (voucher.voucherTotalCount > 1) View.VISIBLE else View.GONE
                            findViewById<TextView>(R.id.tvReceiveCount).text = "${voucher.voucherReceiveCount}/${voucher.voucherTotalCount}"
                            // Behind the login check, a received voucher (state 2) navigates using
                            // its click event, and a missing event or target type ends the click
                            // with no effect. Any other state asks the view model to receive the
                            // voucher, using "" when the id is null.
                            setOnClickListener {
                                (activity as? BaseVmActivity<*>)?.doWhenLogin {
                                    if (voucher.voucherReceiveState == 2) {
                                        context?.let { context ->
                                            val voucherClickEvent = voucher.voucherClickEvent ?: return@doWhenLogin
                                            val jumpTargetType = voucherClickEvent.jumpTargetType ?: return@doWhenLogin
                                            val jumpTargetValue = voucherClickEvent.jumpTargetValue
                                            // The source page id comes from the hosting Activity
                                            // and falls back to "center_voucher_mine" when the
                                            // context is not an Activity or the lookup returns
                                            // null.
                                            val fromPageId = (context as? Activity)?.let { ActivityUtils.getPageId(it) } ?: "center_voucher_mine"
                                            val fromPage = FromPageInfo(fromPageId)
                                            JumpRouter.jumpActivity(context, JumpConfig(jumpTargetType, jumpTargetValue, null, fromPage))
                                        }
                                    } else {
                                        viewModel.receiveVoucher(voucher.voucherId ?: "")
                                    }
                                }
                            }
                        }
                        // Each card is a fixed 165 by 88 dp with a 2 dp gap on its right.
                        container.addView(voucherView, LinearLayout.LayoutParams(165f.dpToPx().toInt(), 88f.dpToPx().toInt()).apply {
                            rightMargin = 2f.dpToPx().toInt()
                        })
                    }
                    storeVoucherScrollView.addView(container)
                    adapter.setHeaderView(storeVoucherScrollView)
                }
            }
            // A failed result does nothing. On success the matching voucher object inside
            // vouchers.value is changed in place to fully received, so 1/3 becomes 3/3 with state
            // 2. If no voucher matches, only the toast is shown.
            voucherResult.observe(this@StoreHotSaleGoodsFragment) { result ->
                if (result.operateSuccess) {
                    context?.let { ContextUtils.showToastById(it, R.string.receive_voucher_success_text) }
                    val voucher = viewModel.vouchers.value?.firstOrNull { it.voucherId == result.operateId }?.apply {
                        voucherReceiveCount = voucherTotalCount
                        voucherReceiveState = 2
                    } ?: return@observe
                    ((storeVoucherScrollView.getChildAt(0) as? LinearLayout)?.findViewWithTag<View>(result.operateId))?.apply {
                        findViewById<TextView>(R.id.tvVoucherCountDownPrice).text = voucher.voucherCutDownPrice
                        findViewById<BazirimTextView>(R.id.tvVoucherTitle).text = voucher.voucherTitle
                        findViewById<BazirimTextView>(R.id.tvVoucherUseLimitDes).text = voucher.voucherUseLimitDes
                        findViewById<BazirimTextView>(R.id.tvVoucherTimeliness).text = voucher.voucherTimeliness
                        findViewById<BazirimTextView>(R.id.tvReceiveBtn).visibility = if (voucher.voucherReceiveState == 1) View.VISIBLE else View.GONE
                        listOf(
                            findViewById<ImageView>(R.id.ivReceiveStateIcon1),
                            findViewById(R.id.ivReceiveStateIcon2),
                            findViewById(R.id.ivReceiveStateIcon3),
                            findViewById(R.id.ivReceiveStateIcon4)
                        ).forEach { view ->
                            view.visibility = if (voucher.voucherReceiveState == 2) View.VISIBLE else View.GONE
                        }
                        findViewById<ConstraintLayout>(R.id.clStoreVoucherReceiveCountContainer).visibility = if (voucher.voucherTotalCount > 1) View.VISIBLE else View.GONE
                        findViewById<TextView>(R.id.tvReceiveCount).text = "${voucher.voucherReceiveCount}/${voucher.voucherTotalCount}"
                        // The listener is set again so it captures the updated voucher, which
                        // means the next tap navigates instead of receiving.
                        setOnClickListener {
                            (activity as? BaseVmActivity<*>)?.doWhenLogin {
                                if (voucher.voucherReceiveState == 2) {
                                    context?.let { ctx ->
                                        val voucherClickEvent = voucher.voucherClickEvent ?: return@doWhenLogin
                                        val jumpTargetType = voucherClickEvent.jumpTargetType ?: return@doWhenLogin
                                        val jumpTargetValue = voucherClickEvent.jumpTargetValue
                                        val fromPageId = (context as? Activity)?.let { ActivityUtils.getPageId(it) } ?: "center_voucher_mine"
                                        val fromPage = FromPageInfo(fromPageId)
                                        JumpRouter.jumpActivity(ctx, JumpConfig(jumpTargetType, jumpTargetValue, null, fromPage))
                                    }
                                } else {
                                    viewModel.receiveVoucher(voucher.voucherId ?: "")
                                }
                            }
                        }
                    }
                }
            }

            // A full fetch replaces the adapter data, while load-more pages are appended on the
            // next line.
            goods.observe(this@StoreHotSaleGoodsFragment) { adapter.setNewData(it) }
            hotGoods.observe(this@StoreHotSaleGoodsFragment) { adapter.addData(it) }

            // On success it shows a toast, posts the cart-refresh event, and records the item in
            // CartItemStore. The fly animation that follows is skipped when the activity is gone
            // or does not implement ContentViewHolder.
            addToCartResult.observe(this@StoreHotSaleGoodsFragment) {
                if (it.operateSuccess) {
                    ContextUtils.showToastById(context, R.string.add_shopping_cart_success_text)
                    LiveEventBus.get("shopping_cart_need_refresh", Boolean::class.javaObjectType).post(true)
                    CartItemStore.getInstance().addItem(CartItem(it.operateId, it.goodsPrice, it.goodsInActivityId, it.count, false))
                    val act = activity ?: return@observe
                    val contentView = (act as? ContentViewHolder)?.getContentView() ?: return@observe
                    FlyAnimationHelper.Builder().activity(act).startView(it.imageView).endView(contentView).text(it.imageUrl).callback { // 添加到购物车的时候购物车动画
                        // Bounces the target view from 1.0 to 1.2 scale around its centre over 700
                        // ms, and then calls recycle() on the host if it implements Recyclable.
                        val shoppingCartAnimation = ScaleAnimation(1.0f, 1.2f, 1.0f, 1.2f,
                            Animation.RELATIVE_TO_SELF, 0.5f, Animation.RELATIVE_TO_SELF, 0.5f).apply {
                            interpolator = BounceInterpolator()
                            duration = 700L
                        }
                        contentView.startAnimation(shoppingCartAnimation)
                        (act as? Recyclable)?.recycle()
                    }.build().start()
                }
            }
            // Drives the refresh spinner from the view model, so both pull-down and login
            // refetches can show and clear it.
            refreshing.observe(this@StoreHotSaleGoodsFragment) {
                refreshLayout.setRefreshing(it)
            }
        }
        // Any login status change refetches the store's goods with the refresh flag, whatever
        // Boolean was posted.
        LiveEventBus.get("login_status_change", Boolean::class.javaObjectType).observe(this) {
            arguments?.let {
                viewModel.fetchGoods(it.getString(STORE_ID_KEY) ?: "79", true)
            }
        }
    }

    fun setScrollLayoutEnabled(enabled: Boolean) {
        // The safe call makes this do nothing when the synthetic lookup of refreshLayout yields
        // null, such as when no view exists.
        refreshLayout?.setCanScrollLayout(enabled)
    }

    companion object {

        private const val PAGE_NAME = "storeHomepage"
        private const val STORE_ID_KEY = "store_id"
        /**
         * The seat id is written into the arguments by newInstance.
         */
        private const val FROM_PAGE_SEAT_ID_KEY = "fromPageSeatId"

        /**
         * 创建fragment
         */
        fun newInstance(
            storeId: String,
            fromPageSeatID: String
        ): StoreHotSaleGoodsFragment {
            // The store id and seat id travel in the arguments Bundle, so every fetch reads the id
            // from there.
            return StoreHotSaleGoodsFragment().apply {
                arguments = Bundle().apply {
                    putString(STORE_ID_KEY, storeId)
                    putString(FROM_PAGE_SEAT_ID_KEY, fromPageSeatID)
                }
            }
        }
    }

    // Running vertical scroll offset in pixels, changed only by the scroll listener and reset().
    private var scrollY = 0

    override fun onResume() {
        super.onResume()
        // Visible-item exposure starts 200 ms later through the recycler's message queue. The safe
        // calls skip it when the view is gone.
        rvHotSaleGoods?.postDelayed({
            rvHotSaleGoods?.startVisibleItemExposure()
        }, 200)
        // Two page events are sent: a bare one first, then one carrying seat params and, under
        // StoreActivity, from_page_id.
        ReportManager.getInstance().reportPageEvent(PageReportData(PAGE_NAME, "", "recommend"))
        val params = ReportHelper.buildPageParamsWithSeat(
            PAGE_NAME,
            "${if (requireActivity() is StoreActivity) (requireActivity() as StoreActivity).fromSeatId else ""}"
        )
        if (requireActivity() is StoreActivity) {
            params["from_page_id"] = "${(requireActivity() as StoreActivity).correctPageId}"
        }
        ReportManager.getInstance().reportPageEvent(PageReportData(
            PAGE_NAME,
            "",
            "recommend",
            params
        ))
    }

    override fun onPause() {
        super.onPause()
        // Exposure ends now and the page-end report is sent now, while the stop report follows
        // about 500 ms later.
        rvHotSaleGoods.endItemExposure()
        rvHotSaleGoods?.postDelayed(StopReportRunnable, 500)
        ReportManager.getInstance().reportPageEnd(PAGE_NAME)
    }
    // A single shared Runnable object, so every pause posts the same instance, and it only reports
    // a stop for PAGE_NAME.
    private object StopReportRunnable : Runnable {
        override fun run() {
            ReportManager.getInstance().reportPageStop(PAGE_NAME)
        }
    }
    // Scrolls the list to the top and zeroes the counter together, so getCount matches the new
    // position.
    override fun reset() {
        rvHotSaleGoods.scrollToPosition(0)
        scrollY = 0
    }

}
