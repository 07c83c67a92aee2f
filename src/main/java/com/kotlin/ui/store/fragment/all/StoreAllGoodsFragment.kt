/*
 * Shows one store's full goods list in a paged RecyclerView, with a horizontally scrolling header
 * of top goods cards, all fed by StoreAllGoodsViewModel LiveData. initView wires the load-status
 * wrapper, pull refresh, load-more and the adapter callbacks; loadData asks for the top goods of
 * the store id held in the arguments; observeViewModel pushes load state, paging state, list data
 * and add-to-cart results back into the views. Each header card's exposure is tracked by its
 * view_is_visible tag together with topCardPosition, and applyExposureState reports cards entering
 * or leaving view on header scroll, pause and resume. The accumulated vertical scroll distance is
 * exposed through getCount and cleared by reset.
 */
package com.kotlin.ui.store.fragment.all

import android.os.Bundle
import android.view.View
import android.view.ViewGroup
import android.view.animation.BounceInterpolator
import android.view.animation.ScaleAnimation
import android.widget.ImageView
import android.widget.LinearLayout
import androidx.lifecycle.Observer
import androidx.recyclerview.widget.RecyclerView
import app.loadstatus.LoadStatusHelper
import app.util.ContextUtils
import com.chad.library.adapter.base.BaseQuickAdapter
import com.jeremyliao.liveeventbus.LiveEventBus
import com.kingja.loadsir.callback.Callback
import com.kingja.loadsir.core.LoadService
import com.kotlin.api.domain.store.StoreAllGoodsTopGoodsCardInfo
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
import com.kotlin.ui.store.fragment.StoreGoodsAdapter
import com.kotlin.utils.ImageLoadOptions
import com.kotlin.utils.dpToPx
import com.kotlin.utils.loadImage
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
import com.veldadex.mobimarketsim.utils.DisplayUtils
import app.contract.ContentViewHolder
import app.contract.Recyclable
import app.contract.Refreshable
import app.contract.ResettableCounter
import app.loadstatus.LoadContentStatus
import app.loadstatus.LoadStatusHelper.getLoadSir
import app.util.endItemExposure
import app.util.startVisibleItemExposure

/**
 * 店铺全部商品Fragment
 */
class StoreAllGoodsFragment : BaseVmFragment<StoreAllGoodsViewModel>(), ResettableCounter {
    /**
     * Created in initView by registering the list with LoadSir. The loadState observer switches
     * its status, so it must be assigned before the first state arrives, or lateinit access
     * throws.
     */
    private lateinit var mLoadService: LoadService<Any>
    /**
     * Built in initView; the list observers and TopGoodsCardObserver all write into it, so it must
     * exist before any LiveData emits.
     */
    private lateinit var adapter: StoreGoodsAdapter
    /**
     * Assigned only when TopGoodsCardObserver gets a non-empty list. onPause and onResume touch it
     * only when topCardPosition is not -1, and that value changes only through the header's own
     * scroll listener, which exists only after this field is set.
     */
    private lateinit var topGoodsCardScrollView: MyHorizScrollView
    override fun getViewModelClass(): Class<StoreAllGoodsViewModel> = StoreAllGoodsViewModel::class.java

    // 列表累计的纵向滚动距离
    private var totalScrollY = 0

    // 顶部商品卡片当前的曝光位置，-1 表示尚未计算
    var topCardPosition = -1

    /**
     * Returns the distance summed by the scroll listener in initListener; only reset sets it back
     * to zero.
     */
    override fun getCount(): Int {
        return totalScrollY
    }

    companion object {
        /**
         * Page key sent with every page, click and exposure report from this fragment.
         */
        private const val PAGE_ID = "store_allGoods"
        private const val STORE_ID_KEY = "store_id"
        private const val FROM_PAGE_SEAT_ID_KEY = "fromPageSeatId"


        /**
         * Stores the store id and from-page seat id in the arguments bundle, which the framework
         * keeps across fragment recreation.
         */
        fun newInstance(storeId: String, fromPageSeatID: String): StoreAllGoodsFragment {
            val fragment = StoreAllGoodsFragment()
            val args = Bundle()
            args.putString(STORE_ID_KEY, storeId)
            args.putString(FROM_PAGE_SEAT_ID_KEY, fromPageSeatID)
            fragment.arguments = args
            return fragment
        }
    }

    override fun getLayoutId(): Int = R.layout.fragment_store_all_goods

    override fun isLazyLoad() = true

    /**
     * Ends list item exposure, then reports the header cards at topCardPosition as hidden (substep
     * 0), so onResume can expose them again.
     */
    override fun onPause() {
        super.onPause()
        requireView().findViewById<RecyclerView>(R.id.rvStoreAllGoods).endItemExposure()
        if (topCardPosition != -1) {
            applyExposureState(topCardPosition, topGoodsCardScrollView,0)
        }
        // Page end is reported at once and page stop 500 ms later. The runnable is a singleton
        // object, so the delayed post holds no reference to this fragment.
        view?.findViewById<View>(R.id.rvStoreAllGoods)?.postDelayed(ReportEndRunnable, 500)
        ReportManager.getInstance().reportPageEnd(PAGE_ID)
    }

    /**
     * Exposure of visible list items starts 200 ms later. The view is looked up again inside the
     * lambda, so nothing happens if the view is gone by then.
     */
    override fun onResume() {
        super.onResume()
        view?.findViewById<View>(R.id.rvStoreAllGoods)?.postDelayed({
            val recyclerView = view?.findViewById<RecyclerView>(R.id.rvStoreAllGoods)
            recyclerView?.startVisibleItemExposure()
        }, 200)
        // The seat id and from_page_id come from StoreActivity only when that is the host; with
        // any other host the seat id is an empty string and from_page_id is left out.
        ReportManager.getInstance().reportPageEvent(
            PageReportData(
                PAGE_ID, "", "store",
                ReportHelper.createPageExtraMap(
                    PAGE_ID, "${if (requireActivity() is StoreActivity) (requireActivity() as StoreActivity).fromSeatId else ""}"
                ).apply {
                    if (requireActivity() is StoreActivity) {
                        put("from_page_id", "${(requireActivity() as StoreActivity).correctPageId}")
                    }
                })
        )
        // Re-exposes the header card at the remembered position and the card after it (substep 1),
        // mirroring the substep 0 call in onPause.
        if (topCardPosition != -1) {
            applyExposureState(topCardPosition, topGoodsCardScrollView,1)
        }
    }


    /**
     * Holds no fragment state and reads only the constant PAGE_ID.
     */
    private object ReportEndRunnable : Runnable {
        override fun run() {
            ReportManager.getInstance().reportPageStop(PAGE_ID)
        }
    }

    /**
     * dy is positive when the content moves up. The Refreshable host, if there is one, is notified
     * on every scroll step, so it can read the updated getCount.
     */
    override fun initListener() {
        requireView().findViewById<RecyclerView>(R.id.rvStoreAllGoods).addOnScrollListener(object :
            RecyclerView.OnScrollListener() {
            override fun onScrolled(recyclerView: RecyclerView, dx: Int, dy: Int) {
                super.onScrolled(recyclerView, dx, dy)
                //滑动向上是正
                totalScrollY += dy
                (activity as? Refreshable)?.refresh()
                return
            }
        })
    }

    override fun initView() {
        // Wraps the list in a LoadSir service. Tapping the retry view reloads the top goods, using
        // an empty id when the argument is missing.
        mLoadService =
            getLoadSir().register(
                requireView().findViewById<RecyclerView>(R.id.rvStoreAllGoods),
                Callback.OnReloadListener { v ->
                    arguments?.let {
                        viewModel.loadTopGoods(it.getString(STORE_ID_KEY) ?: "")
                    }
                }
            )

        // Pull refresh stays off until the loadState observer sees SUCCESS.
        requireView().findViewById<XRefreshView>(R.id.refreshLayout).setPullRefreshEnable(false)
        requireView().findViewById<XRefreshView>(R.id.refreshLayout).setXRefreshViewListener(
            object : XRefreshView.SimpleXRefreshListener() {
                // Only a real refresh (refresh == true) reloads. The second argument true is
                // passed only on this path, not on first load or retry.
                override fun onRefresh(refresh: Boolean) {
                    if (refresh) {
                        arguments?.let {
                            viewModel.loadTopGoods(it.getString(STORE_ID_KEY, "79"), true)
                        }
                    }
                }
            }
        )

        requireView().findViewById<RecyclerView>(R.id.rvStoreAllGoods).addItemDecoration(LastItemInBottomDecoration())

        // Starts empty; rows arrive via setNewData for the top goods list and addData for later
        // pages.
        adapter = StoreGoodsAdapter(arrayListOf())
        adapter.setLoadMoreView(CommonLoadMoreView())
        // Each load-more request asks the ViewModel for the next page. The rows come back through
        // goodsList and the footer state through pagingState.
        adapter.setOnLoadMoreListener(object : BaseQuickAdapter.RequestLoadMoreListener {
            override fun onLoadMoreRequested() {
                arguments?.let {
                    viewModel.loadMoreGoods(it.getString(STORE_ID_KEY, "79"))
                }
            }
        }, requireView().findViewById(R.id.rvStoreAllGoods))

        // A row tap reports a click with the row's seat id, name and both goods ids, then opens
        // goods detail. The image and name are passed so the detail page can show them while it
        // loads.
        adapter.clickCallback = {
            val seatId = it.goodsSeatId
            val description = it.goodsName
            ReportManager.getInstance().reportClickEvent(
                ClickReportData(
                    PAGE_ID, "click", "",
                    seatId,
                    description,
                    "",
                    ReportHelper.createExtraMap().apply {
                        if (requireActivity() is StoreActivity) {
                            put("from_page_id", "${(requireActivity() as StoreActivity).correctPageId}")
                        }
                        put("goods_id", it.goodsId)
                        put("goods_commonid", it.goodsCommonId)
                    }
                )
            )
            GoodsDetailActivity.start(
                activity,
                it.goodsId,
                FromPageInfo("center_store_goods_all", fromSeatId = it.goodsSeatId),
                GoodsDetailLoadingFrameworkEntity(it.goodsImageUrl,it.goodsName)
            )
        }
        // Fired by the adapter with isExposure true when a row is shown and false when it leaves.
        // True goes to reportTemplate, false to reportTemplateNoExtra, the same split used for
        // header cards in reportExposureEvent.
        adapter.cartCallback = { entity, isExposure ->
            val seatId = entity.goodsSeatId
            val description = entity.goodsName
            val extra = ReportHelper.createExtraMap().apply {
                if (requireActivity() is StoreActivity) {
                    put("from_page_id", "${(requireActivity() as StoreActivity).correctPageId}")
                }
                put("goods_id", entity.goodsId)
                put("goods_commonid", entity.goodsCommonId)
            }
            val report = TemplateReportData(PAGE_ID, "exposure", seatId, description, "", extra)
            if (isExposure) {
                ReportManager.getInstance().reportTemplate(report)
            } else {
                ReportManager.getInstance().reportTemplateNoExtra(report)
            }
        }

        // Runs only when the host is a BaseVmActivity, and doWhenLogin gates it on login; with any
        // other host the tap does nothing.
        adapter.imageCallback = { entity, imageView ->
            (activity as? BaseVmActivity<*>)?.doWhenLogin {
                if (entity.goodsCanAddShoppingCart) {
                    // The spec dialog opens in add-to-cart mode for this SKU and SPU. Goods that
                    // cannot be added show the server's reason as a toast instead.
                    SpecChooseDialogFragment.newInstance(
                        openMethod = OpenSpecChooseDialogMethod.ADD_SHOPPING_CART,
                        skuId = entity.goodsId,
                        goodsSpuId = entity.goodsCommonId,
                    ).apply {
                        // Uses the chosen SKU's id. Price and image fall back to the row's values
                        // when the SKU's are empty. The tapped ImageView goes along so the
                        // addCartResult observer can start the fly animation from it.
                        addToCartListener = { sku, count ->
                            this@StoreAllGoodsFragment.viewModel.addToCart(
                                goodsId = sku.id,
                                goodsPrice = sku.skuPrice.ifEmpty { entity.goodsPrice },
                                goodsInActivityId = entity.goodsInActivityId,
                                count = count,
                                fromPageInfo = FromPageInfo(
                                    "center_store_goods_all",
                                    fromSeatId = entity.goodsSeatId
                                ),
                                itemImageView = imageView,
                                itemImageUrl = sku.skuImageUrl.ifEmpty { entity.goodsImageUrl }
                            )
                        }
                    }.showSpecDialog(childFragmentManager, this)
                } else {
                    activity?.let { ContextUtils.showToast(it, entity.goodsCanNotAddShoppingCartReason) }
                }
            }
        }

        requireView().findViewById<RecyclerView>(R.id.rvStoreAllGoods).setAdapter(adapter)

        adapter.finishInitialize()
    }

    /**
     * First load of the header cards and top goods; a missing store id becomes an empty string.
     */
    override fun loadData() {
        arguments?.let { viewModel.loadTopGoods(it.getString(STORE_ID_KEY) ?: "") }
    }

    override fun observeViewModel() {
        viewModel.loadState.observe(this, Observer {
            // Pull refresh is enabled only in SUCCESS, so users cannot refresh over an error or
            // empty screen. LoadStatusHelper then picks the LoadSir callback for the state.
            requireView().findViewById<XRefreshView>(R.id.refreshLayout).setPullRefreshEnable(it == LoadContentStatus.SUCCESS)
            LoadStatusHelper.showStatus(mLoadService, it)
        })
        viewModel.pagingState.observe(this, Observer {
            // Maps the paging state onto the load-more footer.
            adapter.setLoadMoreStatus(it)
        })
        viewModel.addingToCart.observe(this, Observer {
            // Shows a blocking loading state while an add-to-cart request is running.
            showLoading(it)
        })

        viewModel.topGoodsCards.observe(this, TopGoodsCardObserver())

        viewModel.topGoodsList.observe(this, Observer {
            // Replaces all rows, so a refresh starts the list over.
            adapter.setNewData(it)
        })
        viewModel.goodsList.observe(this, Observer {
            // 以 Collection 重载追加数据
            adapter.addData(it as Collection<Nothing>)
        })

        // Only a successful add does anything. It shows a toast, posts true on
        // shopping_cart_need_refresh for cart listeners, adds an unchecked CartItem to the local
        // cart store, then plays the fly animation.
        viewModel.addCartResult.observe(this, Observer { entity ->
            if (entity.operateSuccess) {
                //toast 提示成功
                ContextUtils.showToastById(context, R.string.add_shopping_cart_success_text)
                //发送购物车征数更新消息
                LiveEventBus.get(
                    "shopping_cart_need_refresh",
                    Boolean::class.java
                ).post(true)
                //更新本地缓存的购物车
                CartItemStore.getInstance().addItem(
                    CartItem(
                        entity.operateId,
                        entity.goodsPrice,
                        entity.goodsInActivityId,
                        entity.count,
                        false
                    )
                )
                //触发动画
                activity?.let {
                    // The animation needs a host that is a ContentViewHolder with a non-null
                    // content view. The item image flies from the tapped row image to that view.
                    if (it is ContentViewHolder) {
                        it.getContentView()?.let { content ->
                            FlyAnimationHelper.Builder()
                                .activity(it)
                                .startView(entity.imageView)
                                .endView(content)
                                .text(entity.imageUrl)
                                .callback {
                                    // When the flight ends, the target view scales from 1 to 1.2
                                    // about its centre with a bounce over 700 ms. A Recyclable
                                    // host is then asked to recycle.
                                    val animation =
                                        ScaleAnimation(
                                            1f,
                                            1.2f,
                                            1f,
                                            1.2f,
                                            ScaleAnimation.RELATIVE_TO_SELF,
                                            0.5f,
                                            ScaleAnimation.RELATIVE_TO_SELF,
                                            0.5f
                                        )
                                    animation.setInterpolator(BounceInterpolator())
                                    animation.setDuration(700)
                                    content.startAnimation(animation)
                                    if (it is Recyclable) {
                                        it.recycle()
                                    }
                                }.build().start()
                        }
                    }
                }
            }
        })

        viewModel.loadingMore.observe(this, Observer {
            // Drives the refresh layout's indicator from the ViewModel's loadingMore flag.
            requireView().findViewById<XRefreshView>(R.id.refreshLayout).setRefreshing(it)
        })
    }

    /**
     * Scrolls to the top and zeroes the counter directly, instead of relying on the scroll
     * callbacks to cancel it out.
     */
    override fun reset() {
        requireView().findViewById<RecyclerView>(R.id.rvStoreAllGoods).scrollToPosition(0)
        totalScrollY = 0
    }

    /**
     * Does nothing when the fragment has no view yet.
     */
    fun setCanScroll(canScroll: Boolean) {
        view?.findViewById<XRefreshView>(R.id.refreshLayout)?.setCanScrollLayout(canScroll)
    }

    /**
     * Rebuilds the whole header each time a non-empty card list arrives. A null or empty list
     * leaves any existing header as it is.
     */
    inner class TopGoodsCardObserver : Observer<List<StoreAllGoodsTopGoodsCardInfo>> {
        override fun onChanged(cards: List<StoreAllGoodsTopGoodsCardInfo>?) {
            if (cards == null || cards.isEmpty()) return
            
            activity?.let { activity ->
                topGoodsCardScrollView = MyHorizScrollView(activity).apply {
                    isHorizontalScrollBarEnabled = false
                }
                
                val llContainer = LinearLayout(activity).apply {
                    orientation = LinearLayout.HORIZONTAL
                }
                
                for (card in cards) {
                    // Every card starts tagged not visible, so the first scroll that reaches it
                    // reports it as exposed.
                    val view = View.inflate(activity, R.layout.layout_store_all_goods_top_card, null).also {
                        it.setTag(R.id.view_is_visible, false)}
                    val ivGoodsPic1 = view.findViewById<ImageView>(R.id.ivGoodsMainPic)
                    val ivGoodsPic2 = view.findViewById<ImageView>(R.id.ivGoodsPicLeft)
                    val ivGoodsPic3 = view.findViewById<ImageView>(R.id.ivGoodsPicMiddle)
                    val ivGoodsPic4 = view.findViewById<ImageView>(R.id.ivGoodsPicRight)
                    val tvGoodsName = view.findViewById<BazirimTextView>(R.id.tvGoodsName)
                    
                    // The four image slots are filled from goodsImages by index. A null image list
                    // yields a null URL, and the shared placeholder and error drawable show with 5
                    // dp corners.
                    val views = arrayOf(ivGoodsPic1, ivGoodsPic2, ivGoodsPic3, ivGoodsPic4)
                    for ((i, view) in views.withIndex()) {
                        val imageUrl = try {
                            card.goodsImages?.get(i)
                        } catch (e: IndexOutOfBoundsException) {
                            "error"
                        }
                        view.loadImage(imageUrl, ImageLoadOptions().apply {
                            placeholder = R.drawable.holder
                            error = R.drawable.holder
                            radius = dpToPx(5f).toInt()
                        })
                    }
                    tvGoodsName.text = card.goodsName
                    // A card tap reports a click with the card's seat id and ids, then opens goods
                    // detail with the first image, or null when there are no images.
                    view.setOnClickListener {
                        ReportManager.getInstance().reportClickEvent(
                            ClickReportData(
                                PAGE_ID, "click", "",
                                card.seatId,
                                card.goodsName,
                                "",
                                ReportHelper.createExtraMap().apply {
                                    if (requireActivity() is StoreActivity) {
                                        put("from_page_id", "${(requireActivity() as StoreActivity).correctPageId}")
                                    }
                                    put("goods_id", card.goodsId)
                                    put("goods_commonid", card.goodsCommonId)
                                }
                            )
                        )
                        GoodsDetailActivity.start(
                            activity,
                            card.goodsId.orEmpty(),
                            FromPageInfo("center_store_goods_all", fromSeatId = card.seatId),
                            GoodsDetailLoadingFrameworkEntity(card.goodsImages?.getOrNull(0),card.goodsName)
                        )
                    }
                    
                    // Each card is 85% of the screen width, e.g. 918 px on a 1080 px screen. The
                    // scroll listener divides by the same width to turn an offset into a card
                    // index.
                    val width = (DisplayUtils.getScreenWidth(activity) * 0.85).toInt()
                    llContainer.addView(view, LinearLayout.LayoutParams(width, ViewGroup.LayoutParams.WRAP_CONTENT))
                }
                
                topGoodsCardScrollView.addView(llContainer)
                // The scroll view goes in as the adapter's header, above the goods rows.
                adapter.setHeaderView(topGoodsCardScrollView)
                
                topGoodsCardScrollView.setOnScollChangedListener(object : MyHorizScrollView.OnScrollChangedListener {
                    override fun onScrolled(l: Int, t: Int) {
                        // The first callback at offset 0 passes while topCardPosition is still -1,
                        // so cards 0 and 1 get exposed. After that, offsets of 0 or less are
                        // ignored.
                        if (l <= 0 && topCardPosition != -1) return
                        // Integer division gives the leftmost card, e.g. offset 1000 with 918 px
                        // cards gives position 1.
                        val position = l / (DisplayUtils.getScreenWidth(activity) * 0.85).toInt()
                        applyExposureState(position, topGoodsCardScrollView,2)
                    }
                })
            }
        }

    }


    /**
     * 应用曝光状态
     * @param substep
     * 0: 取消原先曝光状态
     * 1: 应用position曝光状态
     * 2: position改变曝光状态
     */
    private fun applyExposureState(position: Int, rvGoodsAllGoodsTopCard: MyHorizScrollView, substep: Int) {
        // With substep 2, scroll events inside the same card return here, so each card change
        // reports only once.
        if (position == topCardPosition && substep == 2){ return}
        // Nothing can be reported before the card list has loaded.
        if (viewModel.topGoodsCards.value == null) return
        try {
            // Remembers the position for onPause and onResume, which pass it back with substep 0
            // or 1.
            topCardPosition = position
            // The card just left behind on the left (position - 1) is reported hidden if it was
            // visible; e.g. moving from 0 to 1 ends card 0.
            if (position > 0) {
                if ((rvGoodsAllGoodsTopCard.getChildAt(0) as LinearLayout).getChildAt(position - 1).getTag(R.id.view_is_visible) == true) {
                    (rvGoodsAllGoodsTopCard.getChildAt(0) as LinearLayout).getChildAt(position - 1).setTag(R.id.view_is_visible, false)
                    reportExposureEvent(position - 1, false)
                }
            }
            when (substep) {
                // Pause: position and the next card are marked and reported hidden without
                // checking their tags. The next card counts only if both the container and the
                // card list have it.
                0 -> {
                    (rvGoodsAllGoodsTopCard.getChildAt(0) as LinearLayout).getChildAt(position).setTag(R.id.view_is_visible,false)
                    reportExposureEvent(position,false)
                    if ((rvGoodsAllGoodsTopCard.getChildAt(0) as LinearLayout).childCount
                        > position + 1 && viewModel.topGoodsCards.value!!.size > position + 1) {
                        (rvGoodsAllGoodsTopCard.getChildAt(0) as LinearLayout).getChildAt(position + 1).setTag(R.id.view_is_visible,false)
                        reportExposureEvent(position + 1,false)
                    }
                }
                // Resume: position and the next card are marked and reported visible, since at 85%
                // width at most those two show at once.
                1 -> {
                    (rvGoodsAllGoodsTopCard.getChildAt(0) as LinearLayout).getChildAt(position).setTag(R.id.view_is_visible,true)
                    reportExposureEvent(position,true)
                    if ((rvGoodsAllGoodsTopCard.getChildAt(0) as LinearLayout).childCount
                        > position + 1 && viewModel.topGoodsCards.value!!.size > position + 1) {
                        (rvGoodsAllGoodsTopCard.getChildAt(0) as LinearLayout).getChildAt(position + 1).setTag(R.id.view_is_visible,true)
                        reportExposureEvent(position + 1,true)
                    }
                }
                // Scroll: position and position + 1 are exposed only if not already tagged
                // visible. position + 2 is ended if tagged visible, which covers scrolling back
                // left; e.g. going from 2 to 1 ends card 3 and exposes card 1, while card 2 stays
                // visible.
                2 -> {
                    if ((rvGoodsAllGoodsTopCard.getChildAt(0) as LinearLayout).getChildAt(position).getTag(R.id.view_is_visible) == false) {
                        (rvGoodsAllGoodsTopCard.getChildAt(0) as LinearLayout).getChildAt(position).setTag(R.id.view_is_visible,true)
                        reportExposureEvent(position,true)
                    }
                    if ((rvGoodsAllGoodsTopCard.getChildAt(0) as LinearLayout).childCount
                        > position + 1 && viewModel.topGoodsCards.value!!.size > position + 1) {
                        if ((rvGoodsAllGoodsTopCard.getChildAt(0) as LinearLayout).getChildAt(position + 1).getTag(R.id.view_is_visible) == false) {
                            (rvGoodsAllGoodsTopCard.getChildAt(0) as LinearLayout).getChildAt(position + 1).setTag(R.id.view_is_visible,true)
                            reportExposureEvent(position + 1,true)
                        }
                    }
                    if ((rvGoodsAllGoodsTopCard.getChildAt(0) as LinearLayout).childCount
                        > position + 2 && viewModel.topGoodsCards.value!!.size > position + 2) {
                        if ((rvGoodsAllGoodsTopCard.getChildAt(0) as LinearLayout).getChildAt(position + 2).getTag(R.id.view_is_visible) == true) {
                            (rvGoodsAllGoodsTopCard.getChildAt(0) as LinearLayout).getChildAt(position + 2).setTag(R.id.view_is_visible,false)
                            reportExposureEvent(position + 2,false)
                        }
                    }
                }
            }
        } catch (e: Exception) {
        }
    }

    /**
     * Looks up the card by index. Missing fields become empty strings. Visible goes to
     * reportTemplate, hidden to reportTemplateNoExtra, matching cartCallback for list rows.
     */
    private fun reportExposureEvent(position: Int, isVisible: Boolean) {
       val goods = viewModel.topGoodsCards.value?.get(position)
        val seatId = "${goods?.seatId ?: ""}"
        val description = "${goods?.goodsName ?: ""}"
        val extra = ReportHelper.createExtraMap().apply {
            if (requireActivity() is StoreActivity) {
                put("from_page_id", "${(requireActivity() as StoreActivity).correctPageId}")
            }
            put("goods_id", "${goods?.goodsId ?: ""}")
            put("goods_commonid", goods?.goodsCommonId.orEmpty())
        }
        val report = TemplateReportData(
            PAGE_ID, "exposure", seatId, description, "",
            extra)
        if (isVisible) {
            ReportManager.getInstance().reportTemplate(report)
        } else {
            ReportManager.getInstance().reportTemplateNoExtra(report)
        }
    }
}
