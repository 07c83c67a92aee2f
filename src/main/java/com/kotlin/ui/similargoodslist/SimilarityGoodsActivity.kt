/*
 * Shows one product as a header above a paged list of similar products, and adds items to the cart
 * from that list. Clicks, page views and exposures are reported along the way. initView reads the
 * intent extras and wires up the adapter and its click handlers. initData asks the view model for
 * the product detail and the first page. observeViewModel then pushes each result into the header,
 * the adapter, the cart badge or the add-to-cart fly animation. goodsId, goodsCommonId and adapter
 * are lateinit and are set in initView, so any code that uses them must run after it.
 */
package com.kotlin.ui.similargoodslist

import android.annotation.SuppressLint
import android.content.Context
import android.content.Intent
import android.text.TextUtils
import android.view.View
import android.view.animation.Animation
import android.view.animation.BounceInterpolator
import android.view.animation.ScaleAnimation
import android.widget.RelativeLayout
import androidx.recyclerview.widget.RecyclerView
import app.contract.ContentViewHolder
import app.contract.Recyclable
import app.util.ContextUtils
import app.util.applyBold
import app.util.logTag
import app.util.startInfiniteScaleAnim
import com.finddreams.languagelib.MultiLanguageUtil
import com.kotlin.base.BaseVmActivity
import com.kotlin.common.bus.LiveEventBusHelper
import com.kotlin.common.dialog.spec.SpecChooseDialogFragment
import com.kotlin.common.dialog.spec.OpenSpecChooseDialogMethod
import com.kotlin.common.exposure.ExposureImageView
import com.kotlin.common.paging.CommonLoadMoreView
import com.kotlin.common.paging.LastItemInBottomDecoration
import com.kotlin.common.paging.setLoadMoreStatus
import com.kotlin.common.paging.setRefreshing
import com.kotlin.common.report.OrderOriginInfo
import com.kotlin.common.report.TemplateExposureReportData
import com.kotlin.common.report.ExposureHelperFactory.createRecyclerViewExposureHelper
import com.kotlin.common.report.ExposureHelperFactory.createViewExposureHelper
import com.kotlin.page.FromPageInfo
import com.kotlin.report.PageReportData2
import com.kotlin.ui.collect.animation.FlyAnimationHelper
import com.kotlin.ui.goodsdetail.GoodsDetailActivity
import com.kotlin.ui.goodsdetail.entity.GoodsDetailLoadingFrameworkEntity
import com.kotlin.ui.main.shoppingcart.ShoppingCartActivity
import com.kotlin.ui.search.activity.SearchActivity
import com.kotlin.ui.similargoodslist.adapter.GoodsListAdapter
import com.kotlin.ui.similargoodslist.entity.SimilarHeaderGoodsEntity
import com.kotlin.utils.AppLog
import com.kotlin.utils.ImageLoadOptions
import com.kotlin.utils.dpToPx
import com.kotlin.utils.loadImage
import com.veldadex.mobimarketsim.R
import com.veldadex.mobimarketsim.analytics.ReportHelper
import com.veldadex.mobimarketsim.report.BigDataReporter
import com.veldadex.mobimarketsim.selfview.BazirimTextView
import com.veldadex.mobimarketsim.selfview.refreshview.XRefreshView
import com.veldadex.mobimarketsim.ui.shoppingcart.CartItemStore
import com.veldadex.mobimarketsim.ui.shoppingcart.bean.CartItem
import com.veldadex.mobimarketsim.utils.DialogUtils
import com.veldadex.mobimarketsim.utils.DisplayUtils
import com.wp.exposure.RecyclerViewExposureHelper
import com.wp.exposure.ViewExposureHelper
import kotlinx.android.synthetic.main.ui_similarity_goods_list.*

/**
 * 相似列表
 */
class SimilarityGoodsActivity : BaseVmActivity<SimilarGoodsListViewModel>(), ContentViewHolder,
    Recyclable {

    // Running vertical scroll offset in pixels, built by summing every dy from onScrolled; it is a
    // Long, and the go-to-top button resets it to 0.
    private var scrollY = 0L

    // Views watched by the view exposure helper; initExposure adds ivSearch and addHeader adds the
    // header image.
    val exposedViews = arrayListOf<View>()
    // Both helpers stay null until initExposure creates them, which is why onResume calls them
    // through safe calls.
    private var exposureHelper: ViewExposureHelper<in TemplateExposureReportData>? = null
    private var recyclerExposureHelper: RecyclerViewExposureHelper<in TemplateExposureReportData>? = null

    private lateinit var adapter: GoodsListAdapter

    // Caller's page info from the intent, or an all-empty FromPageInfo when absent; its fromSeatId
    // goes into the page report built in onResume.
    private lateinit var fromPageInfo: FromPageInfo
    /**
     * 商品的id
     */
    private lateinit var goodsId: String

    // Read from the intent, or empty when absent; it is sent with every similar-goods load and
    // becomes the second FromPageInfo value for detail and cart actions.
    private lateinit var goodsCommonId: String

    override fun initListener() {
        ivBack.setOnClickListener {
            finish()
        }

        // The cart screen opens only through doWhenLogin.
        rlShoppingCart.setOnClickListener {
            doWhenLogin {
                ShoppingCartActivity.start(this)
            }
        }

        // Jumps to the first item, hides the button and zeroes the counter, so the next scroll
        // starts counting from the top again.
        ivGotoTop.setOnClickListener {
            rvSimilarGoodsList.scrollToPosition(0)
            ivGotoTop.visibility = View.GONE
            scrollY = 0L

        }

        rvSimilarGoodsList.addOnScrollListener(object : RecyclerView.OnScrollListener() {
            @SuppressLint("SyntheticAccessor")
            override fun onScrolled(recyclerView: RecyclerView, dx: Int, dy: Int) {
                // Example: with a 2000 px screen the button appears once the summed dy reaches
                // 4000 and hides again when scrolling back below that.
                scrollY += dy
                if (scrollY >= DisplayUtils.getScreenHeight(this@SimilarityGoodsActivity) * 2) {
                    ivGotoTop.visibility = View.VISIBLE
                } else {
                    ivGotoTop.visibility = View.GONE
                }
            }
        })
        ivSearch.setOnClickListener {
            BigDataReporter.reportClickEvent(
                pageId = PAGE_NAME, eventId = "click", eventType = "",
                targetId = "similarGoods_search", targetName = "",
                targetType = "", dataMap = ReportHelper.getClickOrExposureDataMap()
            )
            SearchActivity.start(
                this, null, null, null
            )
        }
    }

    override fun initView() {
        // Missing extras fall back to defaults, so all three lateinit fields are assigned here
        // before any loader uses them.
        fromPageInfo = intent.getParcelableExtra(FROM_PAGE_INFO_KEY) ?: FromPageInfo("", "", "")
        goodsId = intent.getStringExtra(GOODS_ID_KEY) ?: ""
        goodsCommonId = intent.getStringExtra(GOODS_COMMON_ID_KEY) ?: ""

        refreshLayout.setXRefreshViewListener(object :
            XRefreshView.RefreshListener {
            override fun onRefresh(isPullDown: Boolean) {
                // Only a pull-down refresh reloads, and it requests the first page by passing
                // true.
                if (isPullDown) {
                    viewModel.loadSimilarGoods(true, goodsId, goodsCommonId)
                }
            }
        })

        rvSimilarGoodsList.addItemDecoration(
            LastItemInBottomDecoration()
        )
        val goodsAdapter = GoodsListAdapter(ArrayList())
        // Load-more fires when the list is within five items of its end.
        goodsAdapter.setPreLoadNumber(5)
        goodsAdapter.setLoadMoreView(CommonLoadMoreView())
        // Passing false asks the view model for the next page rather than the first.
        goodsAdapter.setOnLoadMoreListener({
            viewModel.loadSimilarGoods(false, goodsId, goodsCommonId)
        }, rvSimilarGoodsList)

        // Reports the click with the item's recommendation and AB fields, then opens the detail
        // page with the item's image and name for its loading frame and its scene and ranking data
        // as order origin.
        goodsAdapter.onItemClick = {
            val seatId = it.seatId
            val label = it.goodsNameHan
            val map = ReportHelper.getClickOrExposureDataMap().apply {
                put("goods_id", it.goodsId)
                put("goods_commonid", it.goodsCommonId)
                put("model_version", it.modelVersion)
                put("scene_id", it.sceneId)
                put("service_flow", it.serviceFlow)
                put("recall_method", it.recallMethod)
                put("rank_method", it.rankMethod)
                put("", it.abId)
                put("abVersion", it.abVersion)
                put("abWhitelist", it.abWhiteList)
                put("abValue", it.abValue)
            }
            BigDataReporter.reportClickEvent(
                pageId = PAGE_NAME, eventId = "click", eventType = "",
                targetId = seatId, targetName = label,
                targetType = "", dataMap = map
            )
            GoodsDetailActivity.start(
                this@SimilarityGoodsActivity, it.goodsId,
                fromPageInfo = FromPageInfo(
                    "similar_list", "$goodsCommonId",  it.seatId),
                orderOriginInfo = OrderOriginInfo(
                    it.sceneId, it.serviceFlow, it.recallMethod, it.rankMethod,
                ),
                loadingFrameworkEntity = GoodsDetailLoadingFrameworkEntity(
                    it.goodsImage,it.goodsName
                )
            )
        }
        // Needs login. Goods that can be added open the spec dialog in add-to-cart mode. The
        // chosen SKU's price and image fall back to the list item's own when empty. The tapped
        // imageView travels with the request, and addCartResult later uses its imageView as the
        // fly-animation start.
        goodsAdapter.onImageClick = { similarGoods, imageView ->
            doWhenLogin {
                if (similarGoods.canAddShoppingCart) {
                    SpecChooseDialogFragment.newInstance(
                        openMethod = OpenSpecChooseDialogMethod.ADD_SHOPPING_CART,
                        skuId = similarGoods.goodsId,
                        goodsSpuId = similarGoods.goodsCommonId,
                    ).apply {
                        addToCartListener = { input, add ->
                            viewModel.addToCart(
                                input.id,
                                input.skuPrice.ifEmpty { similarGoods.goodsPrice },
                                "",
                                add,
                                FromPageInfo(
                                    "similar_list", "$goodsCommonId",  similarGoods.seatId),
                                imageView, input.skuImageUrl.ifEmpty { similarGoods.goodsImage },
                                OrderOriginInfo(
                                    similarGoods.sceneId,
                                    similarGoods.serviceFlow,
                                    similarGoods.recallMethod,
                                    similarGoods.rankMethod,
                                )
                            )
                        }
                    }.showSpecDialog(supportFragmentManager, this)
                } else {
                    // Goods that cannot be added show their reason as a toast instead of the
                    // dialog.
                    ContextUtils.showToast(this@SimilarityGoodsActivity, similarGoods.canNotAddShoppingCartReason)
                }
            }
        }

        rvSimilarGoodsList.adapter = goodsAdapter
        goodsAdapter.finishInitialize()
        // The field is set after finishInitialize; the observers in observeViewModel update the
        // list through this field.
        adapter = goodsAdapter

        // The search icon keeps pulsing for the life of the page.
        ivSearch.startInfiniteScaleAnim()
    }

    override fun onPause() {
        super.onPause()
        // Page-level reporting for PAGE_NAME ends on every pause and is started again in onResume.
        BigDataReporter.postPageStart(PAGE_NAME)
        BigDataReporter.endPageReport(PAGE_NAME)
    }

    override fun onResume() {
        super.onResume()
        // Reloads the cart count each time the page returns to the front, so the badge reflects
        // changes made on other screens.
        recycle()
        // Page params carry the seat id the caller passed in fromPageInfo.
        val map = ReportHelper.buildPageParamsWithSeat(PAGE_NAME, fromPageInfo.fromSeatId)
        BigDataReporter.startPageReport(
            PageReportData2(
                pageId = PAGE_NAME, pageName = "", pageType = "recommend",
                dataMap = map
            )
        )
        // Resumes exposure tracking for the list and the watched views.
        recyclerExposureHelper?.onVisible()
        exposureHelper?.onVisible()
    }

    override fun initData() {
        // The header detail and the first page of similar goods are requested together.
        viewModel.loadGoodsDetail(goodsId)
        viewModel.loadSimilarGoods(true, goodsId, goodsCommonId, isLoadMore = true)
    }

    // Binds fixed exposure data to the search icon and creates two helpers. One watches
    // exposedViews and the other watches the list items. Both forward every visibility change to
    // reportTemplateExposure with its isVisible flag.
    override fun initExposure() {
        ivSearch.setExposureBindData(
            TemplateExposureReportData(
                "exposure",
                "similarGoods_search", "", ""
            , mutableMapOf())
        )
        exposedViews.add(ivSearch)
        exposureHelper = createViewExposureHelper(
            exposedViews,
            this
        ) { data, _/* index */, isVisible ->
            AppLog.info(logTag(), "$data ${if (isVisible) "" else ""}")
            BigDataReporter.reportTemplateExposure(isVisible, PAGE_NAME, data)
        }
        recyclerExposureHelper = createRecyclerViewExposureHelper(
            rvSimilarGoodsList, this
        ) { data, _, isVisible ->
            if (isVisible) {
                AppLog.warn(logTag(), "$data")
            } else {
                AppLog.warn(logTag(), "$data")
            }
            BigDataReporter.reportTemplateExposure(isVisible, PAGE_NAME, data)
        }
    }

    override fun observeViewModel() {
        viewModel.run {
            // The refresh indicator mirrors the view model's refreshing state.
            refreshing.observe(this@SimilarityGoodsActivity) {
                refreshLayout.setRefreshing(it)
            }
            firstPageGoods.observe(this@SimilarityGoodsActivity) { goods ->
                rvSimilarGoodsList.let {
                    // RecyclerView throws if its adapter data changes during a layout pass, so the
                    // update is posted to run once that pass is finished.
                    if (it.isComputingLayout) {
                        it.post { adapter.setNewData(goods) }
                    } else {
                        adapter.setNewData(goods)
                    }
                }
            }
            nextPageGoods.observe(this@SimilarityGoodsActivity) { goods ->
                rvSimilarGoodsList.let {
                    if (it.isComputingLayout) {
                        // The adapter takes MultiItemEntity items, so the page is cast to that
                        // collection type before being appended.
                        it.post { adapter.addData(goods as Collection<com.chad.library.adapter.base.entity.MultiItemEntity>) }
                    } else {
                        adapter.addData(goods as Collection<com.chad.library.adapter.base.entity.MultiItemEntity>)
                    }
                }
            }
            // Paging state drives the load-more footer, such as loading, end or failure.
            pagingState.observe(this@SimilarityGoodsActivity) {
                adapter.setLoadMoreStatus(it)
            }
            // A cancelable progress dialog covers the page while an add-to-cart request runs.
            addingToCart.observe(this@SimilarityGoodsActivity) {
                if (it) {
                    DialogUtils.showCancelableDialog(this@SimilarityGoodsActivity, true)
                } else {
                    DialogUtils.dismissDialog()
                }
            }
            // Each emission calls addHeader, which inflates and adds a fresh header view.
            goodsDetail.observe(this@SimilarityGoodsActivity) {
                addHeader(it)
            }
            loadingMore.observe(this@SimilarityGoodsActivity) {
                setProgressVisible(it)
            }
            // The badge hides when the count is 0 or less; a count of 3 shows "3".
            cartNum.observe(this@SimilarityGoodsActivity) {
                tvShoppingCartNum.run {
                    visibility = if (it.cartNum > 0) View.VISIBLE else View.GONE
                    text = it.cartNum.toString()
                }
            }
            addCartResult.observe(this@SimilarityGoodsActivity) {
                // On success it shows a toast, posts a cart-refresh event, records the item in
                // CartItemStore, and flies the tapped image to the cart icon.
                if (it.operateSuccess) {
                    ContextUtils.showToastById(this@SimilarityGoodsActivity, R.string.add_shopping_cart_success_text)
                    LiveEventBusHelper.get<Boolean>("shopping_cart_need_refresh").post(true)
                    CartItemStore.getInstance().addItem(
                        CartItem(
                            it.operateId,
                            it.goodsPrice, it.goodsInActivityId, it.count, false
                        )
                    )
                    // The class implements both ContentViewHolder and Recyclable, so these casts
                    // resolve to this activity.
                    val currentActivity = this@SimilarityGoodsActivity
                    (currentActivity as? ContentViewHolder)?.getContentView()?.let { endView ->
                        FlyAnimationHelper.Builder().activity(currentActivity)
                            .startView(it.imageView)
                            .endView(endView)
                            .text(it.imageUrl)
                            .callback {
                                // Once the flight ends, the cart icon scales from 1 to 1.2 about
                                // its center with a bounce over 700 ms. recycle() then reloads the
                                // cart count.
                                val anim = ScaleAnimation(
                                    1f,
                                    1.2f,
                                    1f,
                                    1.2f,
                                    Animation.RELATIVE_TO_SELF,
                                    0.5f,
                                    Animation.RELATIVE_TO_SELF,
                                    0.5f
                                )
                                anim.interpolator = BounceInterpolator()
                                anim.duration = 700
                                endView.startAnimation(anim)
                                (currentActivity as? Recyclable)?.recycle()
                            }
                            .build().start()
                    }
                }
            }
        }
    }

    override fun getViewModelClass() = SimilarGoodsListViewModel::class.java

    companion object {

        /**
         * Used as the page id in every click, page and exposure report.
         */
        private const val PAGE_NAME = "similar_goods"

        /**
         * Extra keys shared by start and initView; both sides must use the same strings.
         */
        private const val GOODS_ID_KEY = "goods_id"
        private const val GOODS_COMMON_ID_KEY = "goods_commonId"
        private const val FROM_PAGE_INFO_KEY = "from_page_info_key"

        /**
         * 启动器
         */
        fun start(
            context: Context?, goodsId: String?, goodsCommonId: String?,
            fromPageInfo: FromPageInfo?
        ) {
            // A null context does nothing. Null ids or page info are still put as extras and
            // become defaults in initView.
            context?.run {
                val intent = Intent(this, SimilarityGoodsActivity::class.java)
                intent.putExtra(GOODS_ID_KEY, goodsId)
                intent.putExtra(GOODS_COMMON_ID_KEY, goodsCommonId)
                intent.putExtra(FROM_PAGE_INFO_KEY, fromPageInfo)
                startActivity(intent)
            }
        }
    }

    override fun getLayoutId() = R.layout.ui_similarity_goods_list

    fun supportsSwipeBack() = true

    // The returned cart icon is the end point of the fly animation.
    override fun getContentView(): View {
        return ivShoppingCartIcon
    }

    // Reloads the cart count; called from onResume and after each add-to-cart animation.
    override fun recycle() {
        viewModel.loadCartNum()
    }

    // Builds the top product card from the detail, binds tags, title, sale state, price and image,
    // wires its click, and adds it as the adapter's header.
    private fun addHeader(headerGoods: SimilarHeaderGoodsEntity) {
        val header =
            View.inflate(this@SimilarityGoodsActivity, R.layout.header_similarity_goods_top, null)
        val tvMoneyOffTag = header.findViewById<BazirimTextView>(R.id.tvMoneyOffTag)
        val tvNewGoodsTag = header.findViewById<BazirimTextView>(R.id.tvNewGoodsTag)
        val tvGoodsTitle = header.findViewById<BazirimTextView>(R.id.tvGoodsTitle)
        val tvSaleState = header.findViewById<BazirimTextView>(R.id.tvSimilarGoodsSaleState)
        val tvGoodsAnnual = header.findViewById<BazirimTextView>(R.id.tvGoodsSale)
        val tvGoodsPrice = header.findViewById<BazirimTextView>(R.id.tvGoodsPrice)
        val ivGoods = header.findViewById<ExposureImageView>(R.id.ivGoods)
        val rlTopGoodsView = header.findViewById<RelativeLayout>(R.id.rlTopGoodsView)

        val tvTitle = header.findViewById<BazirimTextView>(R.id.tvSimilarTitle)

        tvTitle.applyBold()

        // With one mark the first tag shows it and the second is hidden. With two or more, only
        // the first two are shown. With null or none, both tags turn INVISIBLE and keep their
        // space.
        if (!headerGoods.mark.isNullOrEmpty()) {
            if (headerGoods.mark.size == 1) {
                tvMoneyOffTag.text = headerGoods.mark[0]
                tvNewGoodsTag.visibility = View.GONE
            } else {
                tvMoneyOffTag.text = headerGoods.mark[0]
                tvNewGoodsTag.text = headerGoods.mark[1]
            }
        } else {
            tvMoneyOffTag.visibility = View.INVISIBLE
            tvNewGoodsTag.visibility = View.INVISIBLE
        }

        val languageUtil = MultiLanguageUtil.getInstance()
        /**
         * 商品名称
         */
        if (languageUtil.languageType == 1) { //中
            tvGoodsTitle.text = headerGoods.goodsNameHan
        } else {
            tvGoodsTitle.text = headerGoods.goodsName
        }

        // The header image gets its own exposure data, with goods ids, so it is reported like a
        // list item.
        ivGoods.setExposureBindData(
            TemplateExposureReportData("exposure",
            headerGoods.seatId, headerGoods.goodsNameHan,"", mapOf("goods_id" to headerGoods.goodsId,
                "goods_commonid" to headerGoods.goodsCommonId))
        )
        exposedViews.add(ivGoods)

        // Status is compared as a string. "0" shows the buy_over text, "-1" shows been_offline,
        // and any other value hides the label.
        if (TextUtils.equals("0", "" + headerGoods.status)) {
            tvSaleState.visibility = View.VISIBLE
            tvSaleState.text = resources.getString(R.string.buy_over)//已抢完
        } else if (TextUtils.equals("-1", "" + headerGoods.status)) {  // 已下架
            tvSaleState.visibility = View.VISIBLE
            tvSaleState.text = resources.getString(R.string.been_offline)//已下架
        } else {
            tvSaleState.visibility = View.GONE
        }

        tvGoodsAnnual.text = headerGoods.goodsSaleDesc
        tvGoodsPrice.text = DisplayUtils.formatPrice(headerGoods.goodsPrice)

        val option = ImageLoadOptions().apply {
            placeholder = R.drawable.holder1
            error = R.drawable.holder1
            // The 5 dp corner radius is converted to pixels for the loader.
            radius = 5f.dpToPx().toInt()
        }
        ivGoods.loadImage(headerGoods.goodsImage, option)

        // Reports the header click and opens its detail page; unlike list items, no
        // OrderOriginInfo is passed.
        rlTopGoodsView.setOnClickListener {
            val seatId = headerGoods.seatId
            val label = headerGoods.goodsNameHan
            val map = ReportHelper.getClickOrExposureDataMap().apply {
                put("goods_id", headerGoods.goodsId)
                put("goods_commonid", headerGoods.goodsCommonId)
            }
            BigDataReporter.reportClickEvent(
                pageId = PAGE_NAME, eventId = "click", eventType = "",
                targetId = seatId, targetName = label,
                targetType = "", dataMap = map
            )
            GoodsDetailActivity.start(
                this@SimilarityGoodsActivity,
                headerGoods.goodsId,
                FromPageInfo(
                    "similar_list", "$goodsCommonId",  headerGoods.seatId),
                loadingFrameworkEntity = GoodsDetailLoadingFrameworkEntity(
                    headerGoods.goodsImage,
                    headerGoods.goodsName
                )
            )
        }
        // The header sits above the list items and scrolls with them.
        adapter.addHeaderView(header)
    }
}
