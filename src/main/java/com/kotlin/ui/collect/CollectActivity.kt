/*
 * Shows the user's collected goods in a two-column staggered list, with edit, select-all and batch
 * delete, pull-to-refresh, paging, a recommended-goods tail and click and exposure reporting. The
 * base activity's hooks build the list and its adapter callbacks, wire the toolbar buttons and
 * attach exposure helpers, and the view model's LiveData drives everything the screen shows.
 * Button clicks write to the view model's empty and moreLoading values, and the observers in
 * observeViewModel turn those values into visibility changes and per-item flags on the adapter
 * data. A delete, a collect change on the event bus and a login change each reload the list with
 * searchCollects.
 */
package com.kotlin.ui.collect

import android.content.Context
import android.content.Intent
import android.view.View
import android.widget.FrameLayout
import android.widget.ImageView
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.lifecycle.Observer
import androidx.recyclerview.widget.RecyclerView
import androidx.recyclerview.widget.StaggeredGridLayoutManager
import app.loadstatus.LoadStatusHelper
import app.util.logTag
import com.kingja.loadsir.core.LoadService
import com.kotlin.base.BaseVmActivity
import com.kotlin.common.bus.LiveEventBusHelper
import com.kotlin.common.dialog.spec.OpenSpecChooseDialogMethod
import com.kotlin.common.dialog.spec.SpecChooseDialogFragment
import com.kotlin.common.exposure.ExposureImageView
import com.kotlin.common.paging.CommonLoadMoreView
import com.kotlin.common.paging.LastItemInBottomDecoration
import com.kotlin.common.paging.setLoadMoreStatus
import com.kotlin.common.paging.setRefreshing
import com.kotlin.common.providers.entity.CollectGoodsItemEntity
import com.kotlin.common.report.OrderOriginInfo
import com.kotlin.common.report.TemplateExposureReportData
import com.kotlin.common.report.ExposureHelperFactory.createRecyclerViewExposureHelper
import com.kotlin.common.report.ExposureHelperFactory.createViewExposureHelper
import com.kotlin.page.FromPageInfo
import com.kotlin.report.PageReportData2
import com.kotlin.template.decoration.GridShadowItemDecoration
import com.kotlin.ui.collect.adapter.CollectGoodsAdapter
import com.kotlin.ui.goodsdetail.GoodsDetailActivity
import com.kotlin.ui.goodsdetail.entity.GoodsDetailLoadingFrameworkEntity
import com.kotlin.ui.infosearch.InfoSearchActivity
import com.kotlin.ui.login.LoginDefaultActivity
import com.kotlin.ui.order.makeorder.MakeOrderActivity
import com.kotlin.ui.order.makeorder.bean.MakeOrderGoodsInfoBean
import com.kotlin.ui.similargoodslist.SimilarityGoodsActivity
import com.kotlin.utils.AppLog
import com.veldadex.mobimarketsim.R
import com.veldadex.mobimarketsim.analytics.ReportHelper
import com.veldadex.mobimarketsim.report.BigDataReporter
import com.veldadex.mobimarketsim.selfview.BazirimCheckBox
import com.veldadex.mobimarketsim.selfview.BazirimTextView
import com.veldadex.mobimarketsim.selfview.refreshview.XRefreshView
import app.loadstatus.LoadContentStatus
import app.loadstatus.LoadStatusHelper.getLoadSir
import app.prefs.AppPrefsFlags
import app.util.ActivityUtils
import app.util.startInfiniteScaleAnim

class CollectActivity : BaseVmActivity<CollectViewModel>() {

    /**
     * Assigned in initView; the loadingState observer reads it, so initView has to run before the
     * first loading status is posted.
     */
    private lateinit var mLoadService: LoadService<Any>

    //记录收藏首页商品推荐列表的滚动距离
    private var scrollY = 0
    /**
     * Built in initView; the click handlers and every list observer read its data, so they depend
     * on initView having run first.
     */
    private lateinit var adapter: CollectGoodsAdapter

    override fun getLayoutId(): Int = R.layout.activity_collect

    override fun isImmersive(): Boolean = true

    /**
     * Attaches exposure tracking to the search icon and to the list. Each helper's callback logs
     * the bound data and reports it against ReportHelper.correctPageId, passing isExposure through
     * unchanged.
     */
    override fun initExposure() {
        val ivSearch=findViewById<ExposureImageView>(R.id.ivSearch)
        val data = mutableMapOf<String, String>()
        ivSearch.setExposureBindData(
            TemplateExposureReportData(
                "exposure",
                "collection_search",
                "",
                "",
                data
            )
        )
        // The view helper takes a list of views; it holds only the search icon, which already
        // carries the data bound just above.
        val viewList = ArrayList<View>()
        viewList.add(findViewById(R.id.ivSearch))
        createViewExposureHelper<TemplateExposureReportData>(viewList,
            this) { bindData, id, isExposure ->
                AppLog.info(
                    this.logTag(),
                    "$bindData ${if (isExposure) "" else ""}"
                )
                BigDataReporter.reportTemplateExposure(isExposure, ReportHelper.correctPageId, bindData)
            }

        // List exposure uses whatever TemplateExposureReportData the adapter binds to each item
        // view, so nothing is bound here.
        val rvCollectList = findViewById<RecyclerView>(R.id.rvCollectList)
        createRecyclerViewExposureHelper<TemplateExposureReportData>(
            rvCollectList,
            this) { bindData, id, isExposure ->
                AppLog.info(
                    this.logTag(),
                    "$bindData ${if (isExposure) "" else ""}"
                )
                BigDataReporter.reportTemplateExposure(isExposure, ReportHelper.correctPageId, bindData)
            }
    }

    /**
     * Wires the toolbar and bottom-bar buttons. None of them change views directly; they go
     * through view model values or adapter data.
     */
    override fun initListener() {
        findViewById<ImageView>(R.id.ivBack).setOnClickListener {
            finish()
        }

        findViewById<ExposureImageView>(R.id.ivSearch).setOnClickListener {
            BigDataReporter.reportClickEvent(
                ReportHelper.correctPageId, "click", "", "collection_search", "", "",
                ReportHelper.getClickOrExposureDataMap()
            )
            InfoSearchActivity.start(this, 2)
        }

        // The delete icon and the cancel text flip the same flag, so one enters the mode and the
        // other leaves it. If empty has no value yet, the click does nothing.
        arrayOf<View>(
            findViewById<ImageView>(R.id.ivDelete),
            findViewById<BazirimTextView>(R.id.tvCancel)
        ).forEach {
            it.setOnClickListener {
                viewModel.empty.value?.let { empty ->
                    viewModel.empty.value = !empty
                }
            }
        }

        // The box has already toggled by the time the click runs, so its new state goes into
        // moreLoading. That observer then sets the box again and applies the state to every item.
        findViewById<BazirimCheckBox>(R.id.cbCheckAll).setOnClickListener {
            viewModel.moreLoading.value = findViewById<BazirimCheckBox>(R.id.cbCheckAll).isChecked
        }

        // Collects the collectId of every checked item of type 1000014 and drops null or empty
        // ids. For checked ids 12 and 34 the request string is "[12,34]".
        findViewById<BazirimTextView>(R.id.tvDeleteCollectGoods).setOnClickListener {
            val data = adapter.data
                .filter {
                    it.getItemType() == 1000014
                            && (it as? CollectGoodsItemEntity)?.checked == true
                }
                .map {
                    (it as? CollectGoodsItemEntity)?.collectId
                }.filter { collectId ->
                    !collectId.isNullOrEmpty()
                }
            // With nothing selected no request is sent and the button stays enabled.
            if (data.isEmpty()) {
                return@setOnClickListener
            }
            // Disabled until operateResult arrives, which re-enables it whatever the outcome, so
            // repeated taps cannot send overlapping deletes.
            findViewById<BazirimTextView>(R.id.tvDeleteCollectGoods).isEnabled = false
            viewModel.deleteCollects(data.joinToString(",", prefix = "[", postfix = "]"))
        }

        // Keeps a running total of vertical scroll to show the second background. For example,
        // scrolls of 30 and then 25 make scrollY 55, which shows it; scrolling back to below 50
        // hides it again.
        findViewById<RecyclerView>(R.id.rvCollectList).addOnScrollListener(object :
            RecyclerView.OnScrollListener() {
            override fun onScrolled(recyclerView: RecyclerView, dx: Int, dy: Int) {
                super.onScrolled(recyclerView, dx, dy)
                scrollY += dy
                findViewById<View>(R.id.viewSecondBg).visibility =
                    if (scrollY < 50) View.INVISIBLE else View.VISIBLE
            }
        })
    }

    /**
     * Sets up the load-status wrapper, pull-to-refresh, the list and the adapter callbacks. The
     * adapter is attached to the RecyclerView before finishInitialize is called.
     */
    override fun initView() {
        findViewById<ExposureImageView>(R.id.ivSearch).startInfiniteScaleAnim()

        // The callback runs when the status layer asks for a reload and repeats the first-load
        // call with false.
        mLoadService = getLoadSir().register(findViewById<XRefreshView>(R.id.refreshLayout)) {
            viewModel.searchCollects(this, false)
        }
        findViewById<XRefreshView>(R.id.refreshLayout).setXRefreshViewListener(object :
            XRefreshView.SimpleXRefreshListener() {
            // Only the pull-down direction reloads, with true; the load-more listener handles
            // paging at the bottom.
            override fun onRefresh(isPullDown: Boolean) {
                if (isPullDown) {
                    viewModel.searchCollects(this@CollectActivity, true)
                }
            }
        })

        findViewById<RecyclerView>(R.id.rvCollectList).run {
            addItemDecoration(LastItemInBottomDecoration())
            addItemDecoration(GridShadowItemDecoration())
            // With no animator, the range refreshes done by the edit and select-all observers
            // redraw the items without change animations.
            itemAnimator = null
            // Two columns of varying height, so the grid and shadow decorations above have to work
            // with staggered spans.
            layoutManager = StaggeredGridLayoutManager(2, StaggeredGridLayoutManager.VERTICAL)
        }

        adapter = CollectGoodsAdapter()
        // Load more starts once the list comes within five items of its end instead of waiting for
        // the last one.
        adapter.setPreLoadNumber(5)
        // 设置加载更多 View
        adapter.setLoadMoreView(CommonLoadMoreView())
        // 加载更多 开启监听
        adapter.setOnLoadMoreListener({
            // Collects are paged until hasMore is false; after that, each further load-more
            // request asks for recommended goods, which arrive through guessLikeItems and are
            // appended to the list.
            if (viewModel.hasMore) {
                viewModel.loadMoreCollects(this@CollectActivity)
            } else {
                // 推荐商品
                viewModel.loadRecommendGoods()
            }
        }, findViewById(R.id.rvCollectList))


        // The adapter is attached here and finishInitialize is called last, after every callback
        // below is set.
        findViewById<RecyclerView>(R.id.rvCollectList).adapter = adapter
        // Opens goods detail for a collected item with the collection page as its source, passing
        // image and name for the loading frame, then reports the click with the goods ids added.
        adapter.setOnDetailClick {
            GoodsDetailActivity.start(
                this, it.collectGoodsId, FromPageInfo(
                    fromPageId = "collection",
                    fromPageValue = "collection",
                    fromSeatId = it.collectGoodsFromSeatId
                ), GoodsDetailLoadingFrameworkEntity(it.collectGoodsImageUrl, it.collectGoodsName),
                orderOriginInfo = OrderOriginInfo(
                    sceneId = it.sceneId,
                    serviceFlow = it.serviceFlow,
                    recallMethod = it.recallMethod,
                    rankMethod = it.rankMethod
                )
            )
            BigDataReporter.reportClickEvent(
                ActivityUtils.getPageId(this),
                "click",
                "",
                it.collectGoodsFromSeatId,
                it.collectGoodsName,
                "",
                ReportHelper.getClickOrExposureDataMap()
                    .apply {
                        set("goods_id", it.collectGoodsId)
                        set("goods_commonid", it.collectGoodsCommonId)
                    }
            )
        }
        // Opens the similar-goods list for the collected item with only the seat id as its source.
        // The click report adds the "_similar" suffix to that seat id.
        adapter.setOnRemoveClick {
            SimilarityGoodsActivity.start(
                this,
                it.collectGoodsId,
                it.collectGoodsCommonId,
                fromPageInfo = FromPageInfo(
                    fromPageId = "",
                    fromPageValue = "",
                    fromSeatId = "${it.collectGoodsFromSeatId}"
                )
            )
            BigDataReporter.reportClickEvent(
                ActivityUtils.getPageId(this),
                "click",
                "",
                "${it.collectGoodsFromSeatId}_similar",
                it.collectGoodsName,
                "",
                ReportHelper.getClickOrExposureDataMap()
                    .apply {
                        set("goods_id", it.collectGoodsId)
                        set("goods_commonid", it.collectGoodsCommonId)
                    }
            )
        }

        // Reports the tap, then opens the spec dialog in buy-now mode for this item's sku and spu.
        adapter.setOnCheckChanged {
            BigDataReporter.reportClickEvent(
                ActivityUtils.getPageId(this),
                "click",
                "",
                "${it.collectGoodsFromSeatId}_goodsOrder",
                "",
                "",
                ReportHelper.getClickOrExposureDataMap()
                    .apply {
                        set("goods_id", it.collectGoodsId)
                        set("goods_commonid", it.collectGoodsCommonId)
                    }
            )
            //打开购买界面
            val fragment = SpecChooseDialogFragment.newInstance(
                openMethod = OpenSpecChooseDialogMethod.BUY_NOW,
                skuId = it.collectGoodsId,
                goodsSpuId = it.collectGoodsCommonId
            )
            // Runs once the user confirms a spec and count. It starts order creation for that
            // single sku, with sceneId defaulting to an empty string when null.
            fragment.buyNowListener = { sku, count ->
                MakeOrderActivity.start(
                    this, "",
                    makeOrderGoodsInfoList = arrayOf(MakeOrderGoodsInfoBean(sku.skuId, count)),
                    orderFromSource = FromPageInfo(
                        fromPageId = "collection",
                        fromPageValue = "collection",
                        fromSeatId = "${it.collectGoodsFromSeatId}_goodsOrder"
                    ),
                    orderOriginInfo = OrderOriginInfo(
                        sceneId = it.sceneId ?: "",
                        serviceFlow = it.serviceFlow,
                        recallMethod = it.recallMethod,
                        rankMethod = it.rankMethod
                    )
                )
            }
            // The same dialog wiring is used each time: a new fragment instance is created per
            // tap.
            fragment.showSpecDialog(supportFragmentManager, this)
        }
        // Keeps select-all in step with single selections. Unchecking any item clears it at once
        // without a scan; checking one sets it only if no item of type 1000014 is left unchecked.
        adapter.setOnSelectChanged { _, checked ->
            val all = checked && adapter.data.find {
                it.itemType == 1000014 && it is CollectGoodsItemEntity && !it.checked
            } == null
            findViewById<BazirimCheckBox>(R.id.cbCheckAll).isChecked = all
        }
        // Runs when the user acts on the empty state, and opens the login screen.
        adapter.setOnEmptyAction {
            LoginDefaultActivity.start(this)
        }
        // Handles taps on recommended goods. It opens detail with the recommend_favorite source
        // and the algorithm version, then reports the click.
        adapter.setOnTemplateClick {
            GoodsDetailActivity.start(
                this,
                it.goodsId,
                FromPageInfo(
                    fromPageId = "recommend_favorite",
                    fromPageValue = "",
                    fromSeatId = it.seatId
                ),
                GoodsDetailLoadingFrameworkEntity(it.goodsImageUrl, it.goodsName),
                recommendAlgorithmVersion = it.recommendAlgorithmVersion,
                orderOriginInfo = OrderOriginInfo(
                    sceneId = it.sceneId,
                    serviceFlow = it.serviceFlow,
                    recallMethod = it.recallMethod,
                    rankMethod = it.rankMethod
                )
            )
            BigDataReporter.reportClickEvent(
                ActivityUtils.getPageId(this),
                "click",
                "",
                it.seatId,
                it.goodsName,
                "",
                ReportHelper.getClickOrExposureDataMap()
                    .apply {
                        set("goods_id", it.goodsId)
                        set("goods_commonid", it.goodsCommonId)
                        // The scene, recall and A/B fields are reported only for items that carry
                        // a non-empty sceneId.
                        if (it.sceneId.isNotEmpty()) {
                            set("scene_id", it.sceneId)
                            set("service_flow", it.serviceFlow)
                            set("recall_method", it.recallMethod)
                            set("rank_method", it.rankMethod)
                            set("", it.abId)
                            set("abVersion", it.abVersion)
                            set("abWhitelist", it.abWhiteList)
                            set("abValue", it.abValue)
                            set("model_version", it.recommendAlgorithmVersion)
                        }
                    }
            )
        }

        // Does the same as the collected-item variant for recommended goods, except that the
        // "_similar" suffix is also added to the seat id passed to the next page.
        adapter.setOnTemplateRemove {
            SimilarityGoodsActivity.start(
                this,
                it.goodsId,
                it.goodsCommonId,
                fromPageInfo = FromPageInfo(
                    fromPageId = "",
                    fromPageValue = "",
                    fromSeatId = "${it.seatId}_similar"
                )
            )
            BigDataReporter.reportClickEvent(
                ActivityUtils.getPageId(this),
                "click",
                "",
                "${it.seatId}_similar",
                it.goodsName,
                "",
                ReportHelper.getClickOrExposureDataMap()
                    .apply {
                        set("goods_id", it.goodsId)
                        set("goods_commonid", it.goodsCommonId)
                    }
            )
        }
        adapter.finishInitialize()
    }

    /**
     * Ends this page's report when the activity leaves the foreground; onResume starts it again.
     */
    override fun onPause() {
        super.onPause()
        BigDataReporter.endPageReport(ActivityUtils.getPageId(this))
        BigDataReporter.postPageStart(ActivityUtils.getPageId(this))
    }

    /**
     * Starts the page report each time the activity is shown. The source seat comes from the
     * "fromPageSeatId" intent extra and may be null when the caller did not set it.
     */
    override fun onResume() {
        super.onResume()
        BigDataReporter.startPageReport(
            PageReportData2(
                pageId = ActivityUtils.getPageId(this),
                pageName = ActivityUtils.getPageName(this),
                pageType = "user_center",
                dataMap = ReportHelper.getPageReportDataMap(
                    ActivityUtils.getPageId(this),
                    intent.getStringExtra("fromPageSeatId")
                )
            )
        )
    }

    /**
     * The first load passes false; refreshes after deletes, bus events and pull-down pass true.
     */
    override fun loadData() {
        viewModel.searchCollects(this, false)
    }

    override fun getViewModelClass(): Class<CollectViewModel> = CollectViewModel::class.java

    /**
     * All screen state flows through these observers, and each one is bound to this activity's
     * lifecycle.
     */
    override fun observeViewModel() {
        // Maps each loading status onto the wrapper registered in initView, switching between
        // content and status layouts.
        viewModel.loadingState.observe(this@CollectActivity, Observer<LoadContentStatus> {
            LoadStatusHelper.showStatus(mLoadService, it)
        })
        viewModel.refreshing.observe(this@CollectActivity) {
            findViewById<XRefreshView>(R.id.refreshLayout).setRefreshing(it)
        }
        viewModel.pagingState.observe(this@CollectActivity) {
            this@CollectActivity.adapter.setLoadMoreStatus(it)
        }

        viewModel.deleteLoading.observe(this@CollectActivity) {
            setProgressVisible(it)
        }

        // When empty is true, delete is hidden, cancel and the bottom bar are shown, and every
        // item of type 1000014 gets isInEdit set, so the adapter can redraw it.
        viewModel.empty.observe(this@CollectActivity) {
            findViewById<ImageView>(R.id.ivDelete).visibility =
                if (it) View.GONE else View.VISIBLE
            findViewById<BazirimTextView>(R.id.tvCancel).visibility =
                if (it) View.VISIBLE else View.GONE
            findViewById<ConstraintLayout>(R.id.clBottomOperateContainer).visibility =
                if (it) View.VISIBLE else View.GONE
            // The refresh covers positions 0 to the number of matching items, so it assumes those
            // items come first in the list.
            val items = adapter.data.filter {
                it.itemType == 1000014
            }
            items.forEach { item ->
                (item as? CollectGoodsItemEntity)?.isInEdit = it
            }
            adapter.notifyItemRangeChanged(0, items.size)
        }

        // Select-all: sets the check box and the checked flag of every item of type 1000014 to the
        // same value, then refreshes them.
        viewModel.moreLoading.observe(this@CollectActivity) {
            findViewById<BazirimCheckBox>(R.id.cbCheckAll).isChecked = it
            val items = adapter.data.filter {
                it.itemType == 1000014
            }
            items.forEach { item ->
                (item as? CollectGoodsItemEntity)?.checked = it
            }
            adapter.notifyItemRangeChanged(0, items.size)
        }

        // While the placeholder shows, the delete container, bottom bar and search icon are
        // hidden. When it goes away all three become visible, so the next block corrects the bar.
        viewModel.placeholderVisible.observe(this@CollectActivity) {
            arrayOf<View>(
                findViewById<FrameLayout>(R.id.flDeleteContainer),
                findViewById<ConstraintLayout>(R.id.clBottomOperateContainer),
                findViewById<ExposureImageView>(R.id.ivSearch)
            ).forEach { item ->
                item.visibility = if (it) View.GONE else View.VISIBLE
            }

            // Restores the delete, cancel and bottom-bar state from empty, because the loop above
            // has just shown the bar regardless of mode. If empty has no value, they stay as the
            // loop left them.
            if (!it) {
                viewModel.empty.value?.let { empty ->
                    findViewById<ImageView>(R.id.ivDelete).visibility =
                        if (empty) View.GONE else View.VISIBLE
                    findViewById<BazirimTextView>(R.id.tvCancel).visibility =
                        if (empty) View.VISIBLE else View.GONE
                    findViewById<ConstraintLayout>(R.id.clBottomOperateContainer).visibility =
                        if (empty) View.VISIBLE else View.GONE
                }
            }
        }

        // A fresh first page replaces all adapter data, including any recommended goods that were
        // appended earlier.
        viewModel.collectItems.observe(this@CollectActivity) {
            adapter.setNewData(it)
        }

        // Further pages and recommended goods are appended after the existing data.
        viewModel.searchItems.observe(this@CollectActivity) {
            adapter.addData(it)
        }

        viewModel.guessLikeItems.observe(this@CollectActivity) {
            adapter.addData(it)
        }

        // Re-enables the delete button on any result. Only on success does it jump to the top and
        // reload the list.
        viewModel.operateResult.observe(this) {
            findViewById<BazirimTextView>(R.id.tvDeleteCollectGoods).isEnabled = true
            if (it.operateSuccess) {
                findViewById<RecyclerView>(R.id.rvCollectList).scrollToPosition(0)
                viewModel.searchCollects(this, true)
            }
        }

        // When a collect is added or removed elsewhere, the scroll total is reset together with
        // the scroll to the top, so the second background logic starts again from zero.
        LiveEventBusHelper.get<Boolean>("do_collect_or_cancel_collect").observe(this@CollectActivity) {
            scrollY = 0
            findViewById<RecyclerView>(R.id.rvCollectList).scrollToPosition(0)
            viewModel.searchCollects(this@CollectActivity, true)
        }

        // Reloads only when AppPrefsFlags is enabled; otherwise a login change leaves the list as
        // it is.
        LiveEventBusHelper.get<Boolean>("login_status_change").observe(this@CollectActivity) {
            if (AppPrefsFlags.isEnabled()) {
                viewModel.searchCollects(this@CollectActivity, true)
            }
        }
    }

    companion object {
        /**
         * Uses a plain intent with no extras, so onResume reads a null "fromPageSeatId" for
         * activities started this way.
         */
        fun start(context: Context) {
            val intent = Intent(context, CollectActivity::class.java)
            context.startActivity(intent)
        }
    }
}
