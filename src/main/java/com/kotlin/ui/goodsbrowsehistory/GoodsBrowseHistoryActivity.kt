/*
 * Shows a paged list of browsed goods grouped under date header rows, and lets the user open an
 * item, delete items, find similar goods or add an item to the shopping cart, while reporting page
 * views, clicks and exposures. initView and initListener wire adapter callbacks and view listeners
 * to the view model, and observeViewModel turns the view model's LiveData back into list contents,
 * load status, the cart badge and the edit-mode UI. Edit mode and select-all live in the view
 * model's inEditMode and checkAll values, and their observers copy the flags into every
 * BrowseGoodsItemEntity and redraw the list. buildItemsWithDates adds date headers as pages
 * arrive, and the delete observer removes any header left with no goods under it.
 */
package com.kotlin.ui.goodsbrowsehistory

import android.content.Context
import android.content.Intent
import android.view.View
import android.view.animation.BounceInterpolator
import android.view.animation.ScaleAnimation
import androidx.lifecycle.Observer
import androidx.recyclerview.widget.RecyclerView
import app.loadstatus.LoadStatusHelper
import app.util.ActivityUtils
import app.util.ContextUtils
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.entity.MultiItemEntity
import com.jeremyliao.liveeventbus.LiveEventBus
import com.kingja.loadsir.core.LoadService
import com.kotlin.base.BaseVmActivity
import com.kotlin.common.dialog.CommonDialogFragment
import com.kotlin.common.dialog.ExposureDialog
import com.kotlin.common.dialog.spec.OpenSpecChooseDialogMethod
import com.kotlin.common.dialog.spec.SpecChooseDialogFragment
import com.kotlin.common.paging.CommonLoadMoreView
import com.kotlin.common.paging.LastItemInBottomDecoration
import com.kotlin.common.paging.setRefreshing
import com.kotlin.common.paging.setLoadMoreStatus
import com.kotlin.common.providers.entity.BrowseGoodsDateItemEntity
import com.kotlin.common.providers.entity.BrowseGoodsItemEntity
import com.kotlin.common.report.TemplateExposureReportData
import com.kotlin.common.report.ExposureHelperFactory
import com.kotlin.page.FromPageInfo
import com.kotlin.report.PageReportData2
import com.kotlin.room.database.BazirimDatabase
import com.kotlin.ui.collect.animation.FlyAnimationHelper
import com.kotlin.ui.goodsbrowsehistory.adapter.BrowseGoodsAdapter
import com.kotlin.ui.goodsdetail.GoodsDetailActivity
import com.kotlin.ui.goodsdetail.entity.GoodsDetailLoadingFrameworkEntity
import com.kotlin.ui.main.shoppingcart.ShoppingCartActivity
import com.kotlin.ui.similargoodslist.SimilarityGoodsActivity
import com.kotlin.utils.AppLog
import com.veldadex.mobimarketsim.R
import com.veldadex.mobimarketsim.analytics.ReportHelper
import com.veldadex.mobimarketsim.analytics.ReportManager
import com.veldadex.mobimarketsim.report.BigDataReporter
import com.veldadex.mobimarketsim.callback.JsonCallback
import com.veldadex.mobimarketsim.report.model.ClickReportData
import com.veldadex.mobimarketsim.selfview.refreshview.XRefreshView
import com.veldadex.mobimarketsim.ui.shoppingcart.CartItemStore
import com.veldadex.mobimarketsim.ui.shoppingcart.bean.CartItem
import com.veldadex.mobimarketsim.utils.TurntableRequester
import com.wp.exposure.RecyclerViewExposureHelper
import app.util.isSameYear
import app.util.logTag
import app.loadstatus.LoadContentStatus
import app.loadstatus.LoadStatusHelper.getLoadSir
import kotlinx.android.synthetic.main.activity_goods_browse_history.*
import org.json.JSONObject
import java.text.SimpleDateFormat
import java.util.Locale

/**
 * The overridden hooks supply the layout, the view model type and the setup steps; views such as
 * rvBrowseGoodsList come from the synthetic layout import.
 */
class GoodsBrowseHistoryActivity : BaseVmActivity<GoodsBrowseHistoryViewModel>() {

    /**
     * Stays null until initExposure runs, so the ?. calls in onResume and onPause do nothing
     * before then.
     */
    private var exposureHelper: RecyclerViewExposureHelper<in TemplateExposureReportData>? = null

    /**
     * Wraps refreshLayout in load-status views; its retry callback reloads the first page.
     */
    private lateinit var loadService: LoadService<Any>

    private lateinit var adapter: BrowseGoodsAdapter

    /**
     * Twice the screen height in pixels, computed once on first use, and used only as the
     * scroll-offset threshold for the go-to-top button; for example, a 2000 px screen gives 4000.
     */
    private val spanCount by lazy{
        ActivityUtils.getScreenHeight(this) * 2
    }


    /**
     * The scroll listener, the delete observer and EditModeObserver all compare against this
     * value, so they agree on when ivGotoTop is shown.
     */
    private fun computeScrollThreshold() = spanCount


    override fun getLayoutId(): Int {
        return R.layout.activity_goods_browse_history
    }

    override fun getViewModelClass(): Class<GoodsBrowseHistoryViewModel> {
        return GoodsBrowseHistoryViewModel::class.java
    }

    /**
     * Turns on the progress indicator that the operating observer toggles through
     * setProgressVisible.
     */
    override fun isProgressEnabled() = true

    override fun initView() {
        // Retry calls refresh(false), the same call loadData makes, while a pull-down gives
        // refresh(true).
        loadService = getLoadSir().register(refreshLayout) {
            viewModel.refresh(false)
        }
        rvBrowseGoodsList.addItemDecoration(LastItemInBottomDecoration())
        adapter = BrowseGoodsAdapter().apply {
            setLoadMoreView(CommonLoadMoreView())
            // Load-more is bound to rvBrowseGoodsList; loadNextPage's rows come back through
            // moreGoodsList and its status through pagingState.
            setOnLoadMoreListener(BaseQuickAdapter.RequestLoadMoreListener {
                AppLog.info(this@GoodsBrowseHistoryActivity.logTag(), "触发加载更多")
                viewModel.loadNextPage()
            }, rvBrowseGoodsList)
            rvBrowseGoodsList.adapter = this
            // Opens the goods detail page, passing the image and name so that page has something
            // to show while it loads, then reports the click with both goods ids added to the
            // current page params.
            onItemClickListener = {
                GoodsDetailActivity.start(
                    this@GoodsBrowseHistoryActivity,
                    it.browseGoodsId,
                    FromPageInfo(
                        "my_browse_history",
                        "my_browse_history",
                        "${it.seatId}"
                    ),
                    GoodsDetailLoadingFrameworkEntity(
                        it.browseGoodsImageUrl,
                        it.browseGoodsName
                    )
                )
                ReportManager.getInstance().reportClickEvent(
                    ClickReportData(
                        "my_browse_history", "click", "",
                        it.seatId, it.browseGoodsName, "",
                        ReportHelper.getCurrentPageParams().apply {
                            put("goods_id", it.browseGoodsId)
                            put("goods_commonid", it.browseGoodsCommonId)
                        }
                    )
                )
            }
            // Single-item delete asks for confirmation first and then uses the same deleteGoods
            // path as batch delete, so its result also arrives through deleteResult.
            onDeleteListener = {
                CommonDialogFragment.newInstance().apply {
                    setMessageResId(R.string.do_you_confirm_these_goods)
                    setNegativeResId(R.string.cancel)
                    setPositiveResId(R.string.confirm)
                    setPositiveListener {
                        this@GoodsBrowseHistoryActivity.viewModel.deleteGoods(listOf(it.browseGoodsCommonId))
                    }
                }.show(this@GoodsBrowseHistoryActivity.supportFragmentManager)
            }
            // Opens the similar-goods list, and the seat id gets a "_similar" suffix to tell this
            // entry apart from a plain item click.
            onBuyListener = { browseGoods ->
                SimilarityGoodsActivity.start(
                    this@GoodsBrowseHistoryActivity,
                    browseGoods.browseGoodsId,
                    browseGoods.browseGoodsCommonId,
                    FromPageInfo(
                        "",
                        "",
                        "${browseGoods.seatId}_similar"
                    )
                )
            }
            // Only goods marked canAddShoppingCart open the spec dialog; any other item just shows
            // its canNotAddShoppingCartReason as a toast.
            onImageClickListener = { browseGoods, imageView ->
                if (browseGoods.canAddShoppingCart) {
                    SpecChooseDialogFragment.newInstance(
                        openMethod = OpenSpecChooseDialogMethod.ADD_SHOPPING_CART,
                        skuId = browseGoods.browseGoodsId,
                        goodsSpuId = browseGoods.browseGoodsCommonId
                    ).apply {
                        addToCartListener = { skuItem, skuNum ->
                            this@GoodsBrowseHistoryActivity.viewModel.addToCart(
                                skuItem.skuId,
                                if (skuItem.skuPrice.isEmpty()) {
                                    browseGoods.browseGoodsPrice
                                } else {
                                    skuItem.skuPrice
                                },
                                browseGoods.browseGoodsInActivityId,
                                skuNum,
                                FromPageInfo(
                                    "my_browse_history",
                                    "my_browse_history",
                                    "${browseGoods.seatId}"
                                ),
                                imageView,
                                if (skuItem.skuImageUrl.isEmpty()) {
                                    browseGoods.browseGoodsImageUrl
                                } else {
                                    skuItem.skuImageUrl
                                }
                            )
                        }
                    }.showSpecDialog(this@GoodsBrowseHistoryActivity.supportFragmentManager, this@GoodsBrowseHistoryActivity)
                } else {
                    ContextUtils.showToast(this@GoodsBrowseHistoryActivity, browseGoods.canNotAddShoppingCartReason)
                }
            }
            // Keeps select-all in step with the rows. When an item becomes checked, every goods
            // row is scanned, and only if none is still unchecked does checkAll become true. When
            // an item is unchecked, only the checkbox is cleared and checkAll is not written, so
            // the other rows keep their state. Example: three rows with two checked; checking the
            // third gives anyUnChecked false, so checkAll becomes true.
            onCheckStateListener = { _, newChecked ->
                AppLog.info(this@GoodsBrowseHistoryActivity.logTag(), "条目的勾选状态从${!newChecked}变更为${newChecked}")
                val anyUnChecked = if (newChecked) {
                    data.any {
                        // 1000052 为浏览商品条目类型
                        if (it.itemType == 1000052) {
                            (it as? BrowseGoodsItemEntity)?.checked == false
                        } else false
                    }
                } else false
                if (!anyUnChecked && newChecked) {
                    viewModel.checkAll.value = true
                } else {
                    cbCheckAll.isChecked = false
                }
                AppLog.info(this@GoodsBrowseHistoryActivity.logTag(), "条目的勾选状态变更导致全选按钮状态为:${if (anyUnChecked || !newChecked) "未勾选" else "勾选"}")
            }
            finishInitialize()
        }
    }

    override fun initListener() {
        ivBack.setOnClickListener {
            finish()
        }
        // The cart icon and its count badge both open the shopping cart.
        arrayOf<View>(
            ivShopCart,
            tvShopCartGoodsNumber
        ).forEach {
            it.setOnClickListener {
                ShoppingCartActivity.start(this)
            }
        }
        ivGotoTop.setOnClickListener {
            rvBrowseGoodsList.smoothScrollToPosition(0)
        }
        tvEdit.setOnClickListener {
            // A null value counts as false, so the first tap enters edit mode.
            viewModel.inEditMode.value = viewModel.inEditMode.value != true
        }
        cbCheckAll.setOnClickListener {
            // The checkbox's new state goes into checkAll, and the checkAll observer then applies
            // it to every goods row.
            viewModel.checkAll.value = cbCheckAll.isChecked
        }
        tvDeleteBrowseGoods.setOnClickListener {
            // Keeps only checked goods rows, takes their common ids and drops empty ones; these
            // are the ids that the deleteResult observer matches when it removes rows.
            val goodsIds = adapter.data
                .filter {
                    it.itemType == 1000052 && (it as? BrowseGoodsItemEntity)?.checked == true
                }.mapNotNull {
                    (it as? BrowseGoodsItemEntity)?.browseGoodsCommonId
                }.filter {
                    it.isNotEmpty()
                }
            if (goodsIds.isEmpty()) {
                AppLog.debug(logTag(), "没有选中需要删除的商品")
                ContextUtils.showToastById(this, R.string.do_not_choose_goods_text)
                return@setOnClickListener
            }
            // 此处禁用删除按钮
            tvDeleteBrowseGoods.isEnabled = false
            // The deleteResult observer enables the button again whether or not the delete
            // succeeded.
            viewModel.deleteGoods(goodsIds)
        }
        refreshLayout.setXRefreshViewListener(object :
            XRefreshView.RefreshListener {
            override fun onRefresh(isPullDown: Boolean) {
                // Only a pull-down refreshes here; loading more is handled by the adapter's
                // load-more listener.
                if (isPullDown) {
                    viewModel.refresh(true)
                }
            }
        })
        rvBrowseGoodsList.addOnScrollListener(object :
            RecyclerView.OnScrollListener() {
            override fun onScrolled(recyclerView: RecyclerView, dx: Int, dy: Int) {
                super.onScrolled(recyclerView, dx, dy)
                val editMode =
                    viewModel.inEditMode.value
                // In edit mode EditModeObserver has already hidden ivGotoTop, so scrolling must
                // not show it again.
                if (editMode == true) {
                    return
                }
                // Example: with a 4000 px threshold, an offset of 3999 hides the button and 4000
                // shows it.
                ivGotoTop.visibility =
                    if (rvBrowseGoodsList.computeVerticalScrollOffset() < computeScrollThreshold()) View.INVISIBLE
                    else View.VISIBLE
            }
        })
    }

    /**
     * Each bound item that enters or leaves the visible area is logged, then reported with
     * inExposure as the start or end flag.
     */
    override fun initExposure() {
        exposureHelper = ExposureHelperFactory.createRecyclerViewExposureHelper(
            rvBrowseGoodsList,
            this
        ) { bindExposureData, _, inExposure ->
            if (inExposure) {
                AppLog.debug(logTag(), "$bindExposureData 开始曝光")
            } else {
                AppLog.debug(logTag(), "$bindExposureData 结束曝光")
            }
            BigDataReporter.reportExposure(inExposure, "my_browse_history", bindExposureData)
        }
    }


    override fun observeViewModel() {
        viewModel.run {
            loadState.observe(this@GoodsBrowseHistoryActivity, Observer {
                LoadStatusHelper.showStatus(loadService, it)
            })
            // An empty list hides the edit button. The cart icon and badge show only outside edit
            // mode on a non-empty list, and the badge also hides when its current text parses to
            // 0; text that is not a number gives null, so the badge stays visible.
            empty.observe(this@GoodsBrowseHistoryActivity, Observer {
                arrayOf(
                    tvEdit
                ).forEach { view ->
                    view.visibility = if (it) View.GONE
                    else View.VISIBLE
                }
                if (viewModel.inEditMode.value != true) {
                    ivShopCart.visibility = if (it) View.GONE
                    else View.VISIBLE
                    val cartNumber = tvShopCartGoodsNumber.text.toString().toIntOrNull()
                    tvShopCartGoodsNumber.visibility = if (cartNumber == 0 || it) View.GONE
                    else View.VISIBLE
                } else {
                    ivShopCart.visibility = View.GONE
                    tvShopCartGoodsNumber.visibility = View.GONE
                }
            })
            refreshing.observe(this@GoodsBrowseHistoryActivity, Observer {
                refreshLayout.setRefreshing(it)
            })
            // Clearing the adapter first means buildItemsWithDates sees no existing headers, so
            // every date in the new first page gets its header rebuilt rather than skipped.
            goodsList.observe(this@GoodsBrowseHistoryActivity, Observer { newGoodsItems ->
                adapter.run {
                    setNewData(null)
                    setNewData(buildItemsWithDates(newGoodsItems))
                }
            })
            // Appended pages only add headers for dates not already listed, so a day that spans
            // two pages keeps a single header.
            moreGoodsList.observe(this@GoodsBrowseHistoryActivity, Observer { newGoodsItems ->
                adapter.addData(buildItemsWithDates(newGoodsItems))
            })
            pagingState.observe(this@GoodsBrowseHistoryActivity, Observer {
                adapter.setLoadMoreStatus(it)
            })
            operating.observe(this@GoodsBrowseHistoryActivity, Observer {
                setProgressVisible(it == true)
            })
            inEditMode.observe(this@GoodsBrowseHistoryActivity, EditModeObserver(viewModel, this@GoodsBrowseHistoryActivity))
            // Overwrites checked on every goods row and redraws; for example, leaving edit mode
            // writes false and clears every selection.
            checkAll.observe(this@GoodsBrowseHistoryActivity, Observer {
                AppLog.info(this@GoodsBrowseHistoryActivity.logTag(), "全选勾选状态从${!it}变更为$it")
                cbCheckAll.isChecked = it
                adapter.run {
                    for (goods in data) {
                        if (goods !is BrowseGoodsItemEntity) {
                            continue
                        }
                        goods.checked = it
                    }
                    notifyDataSetChanged()
                }
            })
            // When the update carries an imageView (an add from this page), the image flies to
            // ivShopCart, and the badge is bounced and updated only when the flight ends. Without
            // one (the onResume refresh), the badge is updated at once. In both cases the badge is
            // hidden when the count is 0 or the cart icon is gone.
            cartNumLiveData.observe(this@GoodsBrowseHistoryActivity, Observer {
                val imageView = it.imageView
                if (imageView != null) {
                    FlyAnimationHelper.Builder()
                        .activity(this@GoodsBrowseHistoryActivity)
                        .startView(imageView)
                        .endView(ivShopCart)
                        .text(it.imageUrl)
                        .callback {
                            // Scales from 1.0 to 1.2 around the view's centre; the same animation
                            // object drives both the icon and the badge.
                            val scaleAnim = ScaleAnimation(
                                1.0f,
                                1.2f,
                                1.0f,
                                1.2f,
                                ScaleAnimation.RELATIVE_TO_SELF,
                                0.5f,
                                ScaleAnimation.RELATIVE_TO_SELF,
                                0.5f
                            )
                            scaleAnim.interpolator = BounceInterpolator()
                            scaleAnim.duration = 700
                            ivShopCart.startAnimation(scaleAnim)
                            tvShopCartGoodsNumber.startAnimation(scaleAnim)
                            tvShopCartGoodsNumber.visibility = if (it.cartNum == 0 || ivShopCart.visibility == View.GONE) View.GONE else View.VISIBLE
                            tvShopCartGoodsNumber.text = it.cartNum.toString()
                        }
                        .build().start()
                }
                if (it.imageView == null) {
                    tvShopCartGoodsNumber.visibility = if (it.cartNum == 0 || ivShopCart.visibility == View.GONE) View.GONE else View.VISIBLE
                    tvShopCartGoodsNumber.text = it.cartNum.toString()
                }
            })
            deleteResult.observe(this@GoodsBrowseHistoryActivity, Observer {
                tvDeleteBrowseGoods.isEnabled = true
                if (it.operateSuccess) {
                    AppLog.info(this@GoodsBrowseHistoryActivity.logTag(), "被删除的浏览记录有:${it.operateId}")
                    ContextUtils.showToastById(this@GoodsBrowseHistoryActivity, R.string.delete_success)
                    // operateId holds comma-separated common ids; for each one, the first goods
                    // row with that id is removed, and ids with no matching row are skipped by the
                    // index range check. Example: "a,b" removes up to two rows.
                    val browseHistoryIds = it.operateId.split(",")
                    for (browseHistoryId in browseHistoryIds) {
                        val removedBrowseItem = adapter.data.filterIsInstance<BrowseGoodsItemEntity>()
                            .firstOrNull { it.browseGoodsCommonId == browseHistoryId }
                        adapter.data.indexOf(removedBrowseItem).let {
                            if (it in 0 until adapter.data.size) {
                                adapter.remove(it)
                            }
                        }
                    }
                    // After removal, any date header whose dateId no longer matches a remaining
                    // goods row is removed too.
                    val dateItems = adapter.data.filterIsInstance<BrowseGoodsDateItemEntity>()
                    val browseItems = adapter.data.filterIsInstance<BrowseGoodsItemEntity>()
                    dateItems.forEach { dateItem ->
                        if (!browseItems.any { browseItem -> browseItem.dateId == dateItem.dateId }) {
                            adapter.data.indexOf(dateItem).let {
                                if (it in 0 until adapter.data.size) {
                                    adapter.remove(it)
                                }
                            }
                        }
                    }
                    // An empty list does not always mean no history. A local count of 0 shows the
                    // empty state, leaves edit mode and marks the list empty; otherwise select-all
                    // is reset and the first page is loaded again.
                    if (adapter.data.isNullOrEmpty()) {
                        val localDataCount = BazirimDatabase.getInstance().goodsBrowseHistoryDao.countByUser()
                        if (localDataCount == 0) {
                            AppLog.info(this@GoodsBrowseHistoryActivity.logTag(), "本地没有浏览记录")
                            viewModel.loadState.value = LoadContentStatus.BROWSE_GOODS_HISTORY_EMPTY
                            viewModel.inEditMode.value = false
                            viewModel.empty.value = true
                        } else {
                            viewModel.checkAll.value = false
                            viewModel.refresh(false)
                        }
                    }
                    // Removing rows can change the scroll offset, so visibility is worked out
                    // again with the scroll listener's rule, hidden in edit mode.
                    if (viewModel.inEditMode.value == true) {
                        ivGotoTop.visibility = View.INVISIBLE
                    } else {
                        ivGotoTop.visibility =
                            if (rvBrowseGoodsList.computeVerticalScrollOffset() < computeScrollThreshold()) View.INVISIBLE
                            else View.VISIBLE
                    }
                }
            })
            // On success this shows a toast, posts a cart-refresh event, records the item in
            // CartItemStore, then refreshes the cart count with the image so the fly animation
            // runs, and last asks for the exposure dialog.
            addCartResult.observe(this@GoodsBrowseHistoryActivity, Observer {
                if (it.operateSuccess) {
                    ContextUtils.showToastById(this@GoodsBrowseHistoryActivity, R.string.add_shopping_cart_success_text)
                    // 更新购物车列表
                    LiveEventBus.get("shopping_cart_need_refresh", Boolean::class.java).post(true)
                    CartItemStore.getInstance().addItem(
                        CartItem(
                            it.operateId,
                            it.goodsPrice,
                            it.goodsInActivityId,
                            it.count,
                            false
                        )
                    )
                    viewModel.refreshShoppingCartNum(it.imageView, it.imageUrl)
                    requestExposureDialog()
                }
            })
        }
    }

    /**
     * Starts the page report, resumes exposure tracking and refreshes the cart badge with no image
     * view, so no fly animation plays.
     */
    override fun onResume() {
        super.onResume()
        BigDataReporter.startPageReport(
            PageReportData2(
                "my_browse_history", "我的足迹页", "my_browse_history",
                ReportHelper.getPageParams("my_browse_history")
            )
        )
        exposureHelper?.onVisible()
        viewModel.refreshShoppingCartNum(null, "")
    }

    /**
     * Mirrors onResume: pauses exposure tracking and ends the page report.
     */
    override fun onPause() {
        super.onPause()
        exposureHelper?.onInvisible()
        BigDataReporter.endPageReport("my_browse_history")
        BigDataReporter.postPageStart("my_browse_history")
    }

    override fun loadData() {
        viewModel.refresh(false)
    }

    /**
     * Shows the dialog only when the callback's code is 1 and the activity is not finishing at
     * that point.
     */
    private fun requestExposureDialog() {
        TurntableRequester.getInstance(this).request("2", object : JsonCallback {
            override fun onResult(code: Int, obj: JSONObject) {
                if (code == 1) {
                    val dialog = ExposureDialog(this@GoodsBrowseHistoryActivity, obj)
                    if (!isFinishing) {
                        dialog.show()
                    }
                }
            }
        })
    }

    /**
     * Walks the new goods in order and puts a date header before the first goods of any dateId
     * that has no header yet, either in the adapter or earlier in this batch. Example: goods dated
     * d1, d1, d2, with d1 already shown, give [g1, g2, H(d2), g3]. A header lands before the first
     * goods of its date in the batch, so the grouping reads correctly only when the input is
     * ordered by date.
     */
    private fun buildItemsWithDates(newGoodsItems: List<BrowseGoodsItemEntity>): List<MultiItemEntity> {
        val newItems = mutableListOf<MultiItemEntity>()
        val existingItems = adapter.data
        with(newItems) {
            for (newItem in newGoodsItems) {
                val existingDateItem = existingItems.filterIsInstance<BrowseGoodsDateItemEntity>()
                    .any {
                        it.dateId == newItem.dateId
                    }
                val newDateItem = newItems.filterIsInstance<BrowseGoodsDateItemEntity>()
                    .any {
                        it.dateId == newItem.dateId
                    }
                if (!existingDateItem && !newDateItem) {
                    // The year is left out when isSameYear holds for the browse time, giving
                    // MM/dd, and kept otherwise, giving yyyy/MM/dd.
                    val dateFormat = if (isSameYear(newItem.browseTimeMillisecond)) "MM/dd" else "yyyy/MM/dd"
                    val browseTime = SimpleDateFormat(dateFormat, Locale.CHINA)
                        .format(newItem.browseTimeMillisecond)
                    add(
                        BrowseGoodsDateItemEntity(
                            browseTime,
                            newItem.dateId
                        )
                    )
                }
                add(newItem)
            }
        }
        return newItems
    }

    /**
     * Observes inEditMode and switches the whole screen between browsing and editing; it reaches
     * into the activity's views and adapter through the activity reference.
     */
    private class EditModeObserver(
        private val viewModelRef: GoodsBrowseHistoryViewModel,
        private val activity: GoodsBrowseHistoryActivity
    ) : Observer<Boolean> {

        override fun onChanged(t: Boolean) {
            AppLog.info(activity.logTag(), "编辑状态从${!t}变更为$t")
            // Entering edit mode hides go-to-top; leaving it clears select-all and recomputes
            // go-to-top from the scroll offset.
            if (t) {
                activity.ivGotoTop.visibility = View.INVISIBLE
            } else {
                viewModelRef.checkAll.value = false
                activity.ivGotoTop.visibility =
                    if (activity.rvBrowseGoodsList.computeVerticalScrollOffset() < activity.computeScrollThreshold()) View.INVISIBLE
                    else View.VISIBLE
            }
            arrayOf<View>(
                activity.ivShopCart
            ).forEach {
                it.visibility = if (t) View.GONE
                else View.VISIBLE
            }
            // The badge shows only outside edit mode and when its text is not "0"; text that is
            // not a number still shows it.
            activity.tvShopCartGoodsNumber.visibility = if ((activity.tvShopCartGoodsNumber.text.toString().toIntOrNull() != 0 && !t)
            ) View.VISIBLE else View.GONE
            // During edit mode the bottom operation bar is shown and pull-to-refresh is turned
            // off.
            activity.clBottomOperateContainer.visibility = if (t) View.VISIBLE else View.GONE
            activity.refreshLayout.setPullRefreshEnable(!t)
            activity.tvEdit.text = if (t) activity.getString(R.string.done_text)
            else activity.getString(R.string.address_edit)
            // Copies the edit flag into every goods row and redraws the list so the rows change
            // their look to match.
            activity.adapter.run {
                for (goods in data) {
                    if (goods !is BrowseGoodsItemEntity) {
                        continue
                    }
                    goods.isInEdit = t
                }
                notifyDataSetChanged()
            }
        }
    }

    /**
     * start does nothing when context is null.
     */
    companion object Starter {

        fun start(context: Context?) {
            context?.startActivity(Intent(context, GoodsBrowseHistoryActivity::class.java))
        }
    }

}
