/*
 * Shows a list of goods similar to one product, using the product's ids, name and image passed in
 * the launch intent. initData places that product in the list as its first entry and marks the
 * page loaded. More entries come from viewModel.loadSimilarGoods, which the load-more listener and
 * the LoadSir retry callback call with the intent ids. observeViewModel feeds the view model's
 * LiveData into the adapter, the status views and the cart store. Item clicks, buy-now and
 * add-to-cart taps each report a click event and then open the detail page or a spec dialog.
 * Exposure and page-duration reports start in onResume and stop in onPause.
 */
package com.kotlin.ui.similar

import android.content.Context
import android.content.Intent
import android.view.View
import android.widget.FrameLayout

import androidx.constraintlayout.widget.ConstraintLayout
import androidx.recyclerview.widget.RecyclerView

import com.chad.library.adapter.base.BaseQuickAdapter
import com.jeremyliao.liveeventbus.LiveEventBus
import com.kingja.loadsir.core.LoadService
import com.kotlin.base.BaseVmActivity
import com.kotlin.common.dialog.spec.OpenSpecChooseDialogMethod
import com.kotlin.common.dialog.spec.SpecChooseDialogFragment
import com.kotlin.common.paging.LastItemInBottomDecoration
import com.kotlin.common.paging.LoadMoreStatus
import com.kotlin.common.paging.WhiteLoadMoreView
import com.kotlin.common.paging.setLoadMoreStatus
import com.kotlin.common.report.ExposureHelperFactory
import com.kotlin.common.report.OrderOriginInfo
import com.kotlin.common.report.TemplateExposureReportData
import com.kotlin.page.FromPageInfo
import com.kotlin.report.PageReportData2
import com.kotlin.ui.goodsdetail.GoodsDetailActivity
import com.kotlin.ui.goodsdetail.entity.GoodsDetailLoadingFrameworkEntity
import com.kotlin.ui.main.shoppingcart.ShoppingCartActivity
import com.kotlin.ui.order.makeorder.MakeOrderActivity
import com.kotlin.ui.order.makeorder.bean.MakeOrderGoodsInfoBean
import com.kotlin.ui.search.activity.SearchActivity
import com.kotlin.ui.similar.adapter.SimilarGoodsAdapter
import com.kotlin.ui.similar.goods.SimilarGoodsEntity
import com.kotlin.utils.AppLog
import com.kotlin.utils.dpToPx
import com.veldadex.mobimarketsim.R
import com.veldadex.mobimarketsim.analytics.ReportHelper
import com.veldadex.mobimarketsim.common.MyApplication
import com.veldadex.mobimarketsim.report.BigDataReporter
import com.veldadex.mobimarketsim.ui.shoppingcart.CartItemStore
import com.veldadex.mobimarketsim.ui.shoppingcart.bean.CartItem
import com.wp.exposure.RecyclerViewExposureHelper
import app.loadstatus.LoadContentStatus
import app.loadstatus.LoadStatusHelper
import app.util.ContextUtils
import app.util.logTag
import kotlinx.android.synthetic.main.activity_similar_goods_list.*

class SimilarGoodsListActivity :
    BaseVmActivity<SimilarGoodsViewModel>() {

    // Set only at the end of initView. The observers in observeViewModel use it, so none of them
    // may deliver a value before initView has finished, or the lateinit access throws.
    private lateinit var goodsAdapter: SimilarGoodsAdapter

    // LoadSir service that wraps the RecyclerView. The pageState observer passes every status to
    // it, and its retry callback reloads similar goods.
    private lateinit var loadService: LoadService<Any>

    companion object {

        // Page id shared by click reports, template exposure reports and the page-duration start,
        // stop and upload calls.
        private const val PAGE_ID = "similar_goodsList"

        // start writes these extras. initView and initData read them back, turning a missing value
        // into "".
        private const val GOODS_COMMON_ID_KEY = "goods_common_id_key"
        private const val GOODS_ID_KEY = "goods_id_key"

        private const val GOODS_NAME_KEY = "goods_name"
        private const val GOODS_IMAGE_URL_KEY = "goods_image_url"

        // goodsName and goodsImageUrl may be null. A null extra reads back as null, and initData
        // then replaces it with "".
        fun start(
            context: Context?,
            goodsCommonId: String,
            goodsId: String = "",
            goodsName: String? = null,
            goodsImageUrl: String? = null
        ) {
            // With no context, nothing is launched and no error is raised.
            context ?: return
            Intent(context, SimilarGoodsListActivity::class.java).also {
                it.putExtra(GOODS_COMMON_ID_KEY, goodsCommonId)
                it.putExtra(GOODS_ID_KEY, goodsId)
                it.putExtra(GOODS_NAME_KEY, goodsName)
                it.putExtra(GOODS_IMAGE_URL_KEY, goodsImageUrl)
                context.startActivity(it)
            }
        }
    }

    override fun initListener() {
        ivBack.setOnClickListener {
            finish()
        }
        ivWhenRequestErrorBack.setOnClickListener {
            finish()
        }
        ivSearch.setOnClickListener {
            SearchActivity.start(this, false, null, null)
        }
        ivShoppingCart.setOnClickListener {
            ShoppingCartActivity.start(this)
        }
        rvSimilarGoodsList.addOnScrollListener(object : RecyclerView.OnScrollListener() {
            override fun onScrolled(recyclerView: RecyclerView, dx: Int, dy: Int) {
                super.onScrolled(recyclerView, dx, dy)
                // The go-to-top button appears only once the scroll offset passes one screen
                // height. For example, with a screen height of 2000 px, an offset of 2500 shows it
                // and an offset of 1800 hides it.
                val scrollTop = recyclerView.computeVerticalScrollOffset()
                val height = MyApplication.screenHeight
                ivGoToTop.visibility = if (scrollTop > height) {
                    View.VISIBLE
                } else {
                    View.GONE
                }
            }
        })
        ivGoToTop.setOnClickListener {
            rvSimilarGoodsList.scrollToPosition(0)
        }
    }

    override fun initView() {

        // The retry callback reads the ids from the intent on each call, so a retry asks for the
        // same goods as the first load.
        loadService = LoadStatusHelper.getLoadSir().register(rvSimilarGoodsList) {
            val goodsCommonId = intent.getStringExtra(GOODS_COMMON_ID_KEY) ?: ""
            val goodsId = intent.getStringExtra(GOODS_ID_KEY) ?: ""
            viewModel.loadSimilarGoods(goodsCommonId, goodsId)
        }

        // post defers this until the view is attached, so the status-bar height and the
        // measurement of llTitleNavContainer can be taken. The top padding equals the status-bar
        // height so the first item sits below that area.
        rvSimilarGoodsList.post {
            rvSimilarGoodsList.setPadding(
                dpToPx(10F).toInt(),
                com.app.hubert.guide.util.ScreenUtils.getStatusBarHeight(this),
                dpToPx(10F).toInt(),
                0,
            )

            val titleWhenRequestNormal: ConstraintLayout = titleWhenRequestNormal
            // The cast requires titleWhenRequestNormal's parent to be a FrameLayout; any other
            // parent makes it throw ClassCastException.
            val lp = titleWhenRequestNormal.layoutParams as FrameLayout.LayoutParams
            // measure(0, 0) passes UNSPECIFIED specs, so measuredHeight is the container's natural
            // height. For example, a 24 px status bar and a 48 px nav bar give a title height of
            // 72 px.
            llTitleNavContainer.measure(0, 0)
            lp.height = com.app.hubert.guide.util.ScreenUtils.getStatusBarHeight(this) + llTitleNavContainer.measuredHeight
            titleWhenRequestNormal.layoutParams = lp
        }

        rvSimilarGoodsList.addItemDecoration(
            LastItemInBottomDecoration()
        )

        // This local shadows the field and is copied into it only after every listener is
        // attached.
        val goodsAdapter = SimilarGoodsAdapter().also { adapter ->
            adapter.setPreLoadNumber(5)
            adapter.setLoadMoreView(WhiteLoadMoreView())
            // The load-more call sends only the two fixed intent ids and no page number, so any
            // paging position has to be kept in the view model.
            adapter.setOnLoadMoreListener(BaseQuickAdapter.RequestLoadMoreListener {
                val goodsCommonId = intent.getStringExtra(GOODS_COMMON_ID_KEY) ?: ""
                val goodsId = intent.getStringExtra(GOODS_ID_KEY) ?: ""
                viewModel.loadSimilarGoods(goodsCommonId, goodsId)
            }, rvSimilarGoodsList)
            rvSimilarGoodsList.adapter = adapter
            // Adapter position 0 reports goodsPictureSeatId and every other position reports
            // goodsListSeatId. The detail page's fromSeatId always uses goodsListSeatId, whatever
            // the position.
            adapter.itemClickListener = { entity, positionInAdapter ->
                val posId = if (positionInAdapter == 0) {
                    entity.goodsPictureSeatId
                } else {
                    entity.goodsListSeatId
                }
                val contentList = entity.goodsName
                val extInfoMap = ReportHelper.getClickOrExposureParams()
                    .also {
                        // The goods ids are added to the shared click parameters so the report
                        // names the tapped item.
                        it["goods_id"] = entity.goodsId
                        it["goods_commonid"] = entity.goodsCommonId
                    }
                BigDataReporter.reportClickEvent(
                    pageId = PAGE_ID,
                    eventId = "click",
                    eventType = "",
                    targetId = posId,
                    targetType = "",
                    targetName = contentList,
                    dataMap = extInfoMap,
                )
                GoodsDetailActivity.start(
                    this,
                    entity.goodsId,
                    FromPageInfo(
                        fromPageId = "goodsDetail_similarGoodsList",
                        fromPageValue = "",
                        fromSeatId = "${entity.goodsListSeatId}"
                    ),
                    GoodsDetailLoadingFrameworkEntity(
                        goodsImageUrl = entity.goodsImageUrlList.getOrNull(0),
                        goodsName = entity.goodsName,
                    ),
                    orderOriginInfo = OrderOriginInfo(
                        sceneId = entity.sceneId,
                        serviceFlow = entity.serviceFlow,
                        recallMethod = entity.recallMethod,
                        rankMethod = entity.rankMethod,
                    )
                )
            }

            // Buy-now first reports the click, then requires login before it opens the spec dialog
            // in BUY_NOW mode with no preselected skuId.
            adapter.buyNowListener = { entity ->
                val posId = "${entity.goodsOrderSeatId}"
                val contentList = "${entity.goodsName}"
                val extInfoMap = ReportHelper.getClickOrExposureParams()
                    .also {
                        it["goods_id"] = entity.goodsId
                        it["goods_commonid"] = entity.goodsCommonId
                    }
                BigDataReporter.reportClickEvent(
                    pageId = PAGE_ID,
                    eventId = "click",
                    eventType = "",
                    targetId = posId,
                    targetType = "",
                    targetName = contentList,
                    dataMap = extInfoMap,
                )
                doWhenLogin {
                    val dialog =
                        SpecChooseDialogFragment.newInstance(
                            openMethod = OpenSpecChooseDialogMethod.BUY_NOW,
                            goodsSkuId = entity.goodsId,
                            skuId = null,
                            goodsSpuId = entity.goodsCommonId,
                        )
                    // Login is checked again when the user confirms. An order is then built for
                    // exactly one entry: the chosen sku's id and the chosen count.
                    dialog.buyNowListener = { sku, count ->
                        doWhenLogin {
                            MakeOrderActivity.start(
                                this,
                                addressId = null,
                                makeOrderGoodsInfoList = arrayOf(MakeOrderGoodsInfoBean(sku.skuId, count)),
                                orderFromSource = FromPageInfo(
                                    fromPageId = "goodsDetail_similarGoodsList",
                                    fromPageValue = "",
                                    fromSeatId = "${entity.goodsOrderSeatId}"
                                ),
                                orderOriginInfo = OrderOriginInfo(
                                    sceneId = entity.sceneId,
                                    serviceFlow = entity.serviceFlow,
                                    recallMethod = entity.recallMethod,
                                    rankMethod = entity.rankMethod,
                                )
                            )
                        }
                    }
                    dialog.showSpecDialog(
                        this.supportFragmentManager,
                        this,
                    )
                }
            }

            // Add-to-cart reports the click whether or not the goods can be added. The
            // canAddShoppingCart check happens only after login.
            adapter.addToCartListener = { entity ->
                val posId = "${entity.goodsCartSeatId}"
                val contentList = "${entity.goodsName}"
                val extInfoMap = ReportHelper.getClickOrExposureParams()
                    .also {
                        it["goods_id"] = entity.goodsId
                        it["goods_commonid"] = entity.goodsCommonId
                    }
                BigDataReporter.reportClickEvent(
                    pageId = PAGE_ID,
                    eventId = "click",
                    eventType = "",
                    targetId = posId,
                    targetType = "",
                    targetName = contentList,
                    dataMap = extInfoMap,
                )
                doWhenLogin {
                    if (entity.canAddShoppingCart) {
                        val dialog =
                            SpecChooseDialogFragment.newInstance(
                                openMethod = OpenSpecChooseDialogMethod.ADD_SHOPPING_CART,
                                goodsSkuId = entity.goodsId,
                                skuId = null,
                                goodsSpuId = entity.goodsCommonId,
                            )
                        dialog.addToCartListener = { goodsSku, buyNum ->
                            doWhenLogin {
                                // An empty sku price falls back to the list entry's price. For the
                                // entry built in initData that price is also "", so the sku price
                                // stays empty.
                                if (goodsSku.skuPrice.isEmpty()) {
                                    goodsSku.skuPrice = entity.goodsPrice
                                }
                                // The outcome is not returned here. It arrives later through the
                                // addCartResult observer in observeViewModel.
                                viewModel.addToCart(
                                    sku = goodsSku,
                                    quantity = buyNum,
                                    info = FromPageInfo(
                                        fromPageId = "goodsDetail_similarGoodsList",
                                        fromPageValue = "",
                                        fromSeatId = "${entity.goodsCartSeatId}",
                                    ),
                                    orderInfo = OrderOriginInfo(
                                        sceneId = entity.sceneId,
                                        serviceFlow = entity.serviceFlow,
                                        recallMethod = entity.recallMethod,
                                        rankMethod = entity.rankMethod,
                                    )
                                )
                            }
                        }
                        dialog.showSpecDialog(
                            this.supportFragmentManager,
                            this,
                        )
                    } else {
                        // When the goods cannot be added, no dialog opens; the entry's reason text
                        // is shown as a toast.
                        ContextUtils.showToast(this, entity.canNotAddShoppingCartReason)
                    }
                }
            }
        }
        this.goodsAdapter = goodsAdapter

    }

    // Stays null until initExposure runs. onPause and onResume use safe calls, so they skip
    // exposure handling before that point.
    private var exposureHelper: RecyclerViewExposureHelper<TemplateExposureReportData>? = null

    // Each visibility change of a list item is logged and then reported with isVisibled: true when
    // the item comes into view, false when it leaves.
    override fun initExposure() {
        exposureHelper = ExposureHelperFactory.createRecyclerViewExposureHelper(
            (findViewById(R.id.rvSimilarGoodsList) as RecyclerView),
            this,
        ) { data, position, isVisibled ->
            if (isVisibled) {
                AppLog.warn(this.logTag(), "$data")
            } else {
                AppLog.warn(this.logTag(), "$data")
            }
            BigDataReporter.reportTemplateExposure(
                isVisibled,
                PAGE_ID,
                data,
            )
        }
    }

    override fun onPause() {
        super.onPause()
        // Exposures are ended first, then page timing is stopped and the page report uploaded, in
        // that order.
        exposureHelper?.onInvisible()
        BigDataReporter.stopPageReport(PAGE_ID)
        BigDataReporter.uploadPageReport(PAGE_ID)
    }

    override fun onResume() {
        super.onResume()
        // Page timing starts again on every resume, which pairs with the stop and upload in
        // onPause.
        BigDataReporter.startPageReport(
            PageReportData2(
                pageId = PAGE_ID,
                pageName = "",
                pageType = "goods_detail",
                dataMap = ReportHelper.getPageReportParams(PAGE_ID),
            )
        )
        // Items on screen count as exposed again after the page returns to the foreground.
        exposureHelper?.onVisible()
    }

    override fun initData() {
        // The goods passed in through the intent is shown as the only item
        viewModel.goodsList.also { pageStack ->
            val goodsId = intent.getStringExtra(GOODS_ID_KEY) ?: ""
            val goodsCommonId = intent.getStringExtra(GOODS_COMMON_ID_KEY) ?: ""
            // The image list always holds exactly one element, "" when the extra is missing.
            // getOrNull(0) in the click handler therefore yields "" rather than null.
            val goodsImageUrlList = arrayListOf(intent.getStringExtra(GOODS_IMAGE_URL_KEY) ?: "")
            val goodsName = intent.getStringExtra(GOODS_NAME_KEY) ?: ""
            // Apart from the intent values, every field is a fixed default: empty strings, zero
            // counts and seat ids, and canAddShoppingCart set to true.
            pageStack.value = arrayListOf(
                SimilarGoodsEntity(
                    goodsId = goodsId,
                    goodsCommonId = goodsCommonId,
                    goodsImageUrlList = goodsImageUrlList,
                    goodsActivityTagPosition = 0,
                    goodsActivityTagImageUrl = "",
                    goodsPrice = "",
                    goodsMarkingPrice = "",
                    goodsSaleCount = 0,
                    goodsName = goodsName,
                    greenTagName = "",
                    redTagName = "",
                    yellowTagName = "",
                    goodsHaveVideo = false,
                    goodsFreightPrice = 1F,
                    goodsHaveVoucher = false,
                    seatId = "",
                    sceneId = "",
                    serviceFlow = "",
                    recallMethod = "",
                    rankMethod = "",
                    goodsListSeatId = "",
                    goodsPictureSeatId = "",
                    goodsCartSeatId = "",
                    goodsOrderSeatId = "",
                    canAddShoppingCart = true,
                    canNotAddShoppingCartReason = ""
                )
            )
        }

        // The page is set to SUCCESS directly, so the normal title shows without any request. This
        // class sends a load only from the load-more or retry callbacks.
        viewModel.pageState.value = LoadContentStatus.SUCCESS
        // The COMPLETED status reaches the adapter through the loadStatus observer and sets its
        // load-more footer state.
        viewModel.loadStatus.value = LoadMoreStatus.COMPLETED
    }

    override fun observeViewModel() {
        viewModel.also { pageViewModel ->
            pageViewModel.pageState.observe(this) { loadContentStatus ->
                LoadStatusHelper.showStatus(loadService, loadContentStatus)
                // The normal title shows only on SUCCESS. The error title shows for DEFAULT_ERROR
                // or BROWSE_GOODS_HISTORY_EMPTY. Any other status hides both titles.
                titleWhenRequestNormal.visibility =
                    if (loadContentStatus == LoadContentStatus.SUCCESS) {
                        View.VISIBLE
                    } else {
                        View.GONE
                    }
                titleWhenRequestError.visibility =
                    if (loadContentStatus == LoadContentStatus.DEFAULT_ERROR || loadContentStatus == LoadContentStatus.BROWSE_GOODS_HISTORY_EMPTY) {
                        View.VISIBLE
                    } else {
                        View.GONE
                    }
                // Dark status-bar content is used exactly when the error title is visible.
                this.applyStatusBarDark(titleWhenRequestError.visibility == View.VISIBLE)
            }
            // goodsList replaces the whole adapter data, including the entry seeded in initData,
            // while moreGoodsList appends to it.
            pageViewModel.goodsList.observe(this) { goodsList ->
                goodsAdapter.setNewData(goodsList)
            }
            pageViewModel.moreGoodsList.observe(this) { moreGoodsList ->
                goodsAdapter.addData(moreGoodsList as Collection<SimilarGoodsEntity>)
            }
            pageViewModel.loadStatus.observe(this) { loadStatus ->
                goodsAdapter.setLoadMoreStatus(loadStatus)
            }

            // The progress indicator tracks the view model's loading flag directly.
            pageViewModel.loading.observe(this) { loading ->
                this.setProgressVisible(loading)
            }

            // Only a successful add is acted on; a failed result produces no toast or event here.
            pageViewModel.addCartResult.observe(this) { addCartResult ->
                val addSuccess = addCartResult.operateSuccess
                if (addSuccess) {
                    // Other screens listening on this key are told to refresh the shopping cart.
                    LiveEventBus.get("shopping_cart_need_refresh", Boolean::class.java)
                        .post(true)
                    ContextUtils.showToastById(
                        this,
                        R.string.add_shopping_cart_success_text
                    )
                    // The new line is also recorded in the local cart store, using the id, price,
                    // activity id and count returned by the add call.
                    CartItemStore.getInstance().addItem(
                        CartItem(
                            addCartResult.operateId,
                            addCartResult.goodsPrice,
                            addCartResult.goodsInActivityId,
                            addCartResult.count,
                            false,
                        )
                    )
                }
            }
        }
    }

    // The base activity uses this class to create the viewModel that every method here reads.
    override fun getViewModelClass(): Class<SimilarGoodsViewModel> {
        return SimilarGoodsViewModel::class.java
    }

    override fun getLayoutId(): Int {
        return R.layout.activity_similar_goods_list
    }

    // Immersive mode is why initView adds the status-bar height to both the list padding and the
    // title height.
    override fun isImmersive(): Boolean {
        return true
    }

}
