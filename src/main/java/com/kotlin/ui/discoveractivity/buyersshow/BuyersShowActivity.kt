/*
 * Shows a paged list of buyer-show reviews that can be filtered by category, with pull-to-refresh,
 * load-more, likes, and exposure and click reporting. Two category RecyclerViews, rvGc and
 * rvGcTitle, are filled with the same list object and kept at the same horizontal scroll position.
 * When either one is tapped, both are updated. The ViewModel supplies categories, pages, paging
 * state and like results through LiveData, which the observers push into the adapters. The shared
 * selectedIndex points into viewModel.categories.value, and it decides which classId is sent with
 * each list request and each report. Likes made on other screens come back through LiveEventBus,
 * and login changes arrive through an EventBus CartSyncEvent.
 */
package com.kotlin.ui.discoveractivity.buyersshow

import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.view.View
import android.widget.ImageView
import android.widget.LinearLayout
import androidx.core.content.ContextCompat
import androidx.core.view.isGone
import androidx.recyclerview.widget.RecyclerView
import app.util.logTag
import com.facebook.drawee.backends.pipeline.Fresco
import com.google.android.material.appbar.AppBarLayout
import com.jeremyliao.liveeventbus.LiveEventBus
import com.kotlin.base.BaseVmActivity
import com.kotlin.common.paging.CommonLoadMoreView
import com.kotlin.common.paging.LastItemInBottomDecoration
import com.kotlin.common.paging.setLoadMoreStatus
import com.kotlin.common.paging.setRefreshing
import com.kotlin.common.providers.entity.DiscoverBuyShowEntity
import com.kotlin.common.report.ExposureHelperFactory
import com.kotlin.common.report.TemplateExposureReportData
import com.kotlin.page.FromPageInfo
import com.kotlin.report.PageReportData2
import com.kotlin.ui.comment.detail.CommentDetailActivity
import com.kotlin.ui.discover.discoverbuyersshow.activity.BuyShowPreViewActivity
import com.kotlin.ui.discover.discoverbuyersshow.adapter.BuyShowAdapter
import com.kotlin.ui.discover.discoverbuyersshow.adapter.ClassCategoryAdapter
import com.kotlin.ui.goodsdetail.GoodsDetailActivity
import com.kotlin.ui.goodsdetail.entity.GoodsDetailLoadingFrameworkEntity
import com.kotlin.utils.AppLog
import com.veldadex.mobimarketsim.analytics.ReportManager
import com.veldadex.mobimarketsim.analytics.ReportHelper
import com.veldadex.mobimarketsim.report.BigDataReporter
import com.veldadex.mobimarketsim.model.PreviewBean
import com.veldadex.mobimarketsim.report.model.ClickReportData
import com.veldadex.mobimarketsim.selfview.refreshview.XRefreshView
import com.veldadex.mobimarketsim.selfview.refreshview.XRefreshViewHeader
import com.veldadex.mobimarketsim.ui.shoppingcart.events.CartSyncEvent
import com.veldadex.mobimarketsim.R
import com.wp.exposure.RecyclerViewExposureHelper
import app.decoration.GoodsRootDecoration
import app.prefs.AppPrefsFlags
import org.greenrobot.eventbus.EventBus
import org.greenrobot.eventbus.Subscribe
import org.greenrobot.eventbus.ThreadMode

class BuyersShowActivity : BaseVmActivity<BuyersShowViewModel>(), View.OnClickListener {

    /**
     * Both exposure helpers are created in loadData and stay null until then, so onPause and
     * onResume reach them only through safe calls.
     */
    private var exposureHelper: RecyclerViewExposureHelper<TemplateExposureReportData>? = null
    private var titleExposureHelper: RecyclerViewExposureHelper<TemplateExposureReportData>? = null

    /**
     * 分类
     */
    private lateinit var categoryAdapter: ClassCategoryAdapter

    /**
     * 标题分类
     */
    private lateinit var categoryTitleAdapter: ClassCategoryAdapter

    /**
     * 晒单列表数据适配器
     */
    private lateinit var adapter: BuyShowAdapter

    /**
     * 当前选中分类索引
     */
    private var selectedIndex = 0


    /** 来源页面信息 */
    private lateinit var fromPageInfo: FromPageInfo

    override fun getLayoutId() = R.layout.activity_buyers_show

    override fun initListener() {
        findViewById<ImageView>(R.id.refresh).setOnClickListener(this)
        // Pull-to-refresh is turned on only while the AppBarLayout is fully expanded (offset 0).
        // Otherwise a downward drag inside a collapsed header would trigger a refresh instead of
        // expanding the header.
        findViewById<AppBarLayout>(R.id.appBar).addOnOffsetChangedListener(AppBarLayout.OnOffsetChangedListener { _, verticalOffset ->
            val refreshLayout = findViewById<XRefreshView>(R.id.refreshLayout)
            if (verticalOffset == 0) {
                refreshLayout.setPullRefreshEnable(true)
            } else {
                refreshLayout.setPullRefreshEnable(false)
            }
        })

        // The two category lists mirror each other's scrolling. A scroll is forwarded only while
        // the source list is not idle. A programmatic scrollBy leaves the target list idle, so its
        // own listener does not send the scroll back and cause an endless loop.
        findViewById<RecyclerView>(R.id.rvGc).addOnScrollListener(object : RecyclerView.OnScrollListener() {
            override fun onScrolled(recyclerView: RecyclerView, dx: Int, dy: Int) {
                if (recyclerView.scrollState != RecyclerView.SCROLL_STATE_IDLE) {
                    findViewById<RecyclerView>(R.id.rvGcTitle).scrollBy(dx, dy)
                }
            }
        })
        findViewById<RecyclerView>(R.id.rvGcTitle).addOnScrollListener(object : RecyclerView.OnScrollListener() {
            override fun onScrolled(recyclerView: RecyclerView, dx: Int, dy: Int) {
                if (recyclerView.scrollState != RecyclerView.SCROLL_STATE_IDLE) {
                    findViewById<RecyclerView>(R.id.rvGc).scrollBy(dx, dy)
                }
            }
        })
        findViewById<XRefreshView>(R.id.refreshLayout).setXRefreshViewListener(object : XRefreshView.RefreshListener {
            override fun onRefresh(isRefresh: Boolean) {
                // A refresh fetches the categories again only if none have arrived yet. It then
                // reloads the first page of the selected category, or class id 0 when there are no
                // categories.
                if (isRefresh) {
                    val categories = viewModel.categories.value
                    if (categories.isNullOrEmpty()) {
                        viewModel.loadCategories()
                    }
                    viewModel.loadList(true, viewModel.categories.value?.get(selectedIndex)?.classId ?: 0)
                }
            }
        })

        // Pauses Fresco image loading while the review list scrolls; see ImageScrollListener.
        findViewById<RecyclerView>(R.id.rvBuyShow).addOnScrollListener(ImageScrollListener())
        findViewById<ImageView>(R.id.ivBack).setOnClickListener { finish() }
    }

    override fun initView() {
        //来源页面信息
        fromPageInfo = intent.getParcelableExtra<FromPageInfo>(FROM_PAGE_INFO_KEY) ?: FromPageInfo("", "", "")
        findViewById<XRefreshView>(R.id.refreshLayout).apply {
            setCustomHeaderView(XRefreshViewHeader(this@BuyersShowActivity).apply {
                setBackgroundColor(ContextCompat.getColor(context, R.color.transparent))
            })
            // Loading more happens silently, without a visible footer animation from XRefreshView.
            // The adapter's CommonLoadMoreView shows the load-more state instead.
            setSilenceLoadMore(true)
        }
        findViewById<RecyclerView>(R.id.rvBuyShow).apply {
            addItemDecoration(LastItemInBottomDecoration())
            addItemDecoration(GoodsRootDecoration())
            // With no item animator, partial updates such as like changes (notifyItemChanged with
            // a payload) redraw in place without a fade.
            itemAnimator = null
        }
        adapter = BuyShowAdapter(ArrayList()).apply {
            // Load-more fires when only 5 items are left below the visible area, so the next page
            // starts loading before the user reaches the end.
            setPreLoadNumber(5)
            setLoadMoreView(CommonLoadMoreView())
            setOnLoadMoreListener({
                // Passing false asks for the next page of the current category rather than a reset
                // to the first page.
                viewModel.loadList(false, viewModel.categories.value?.get(selectedIndex)?.classId ?: 0)
            }, findViewById<RecyclerView>(R.id.rvBuyShow))
            findViewById<RecyclerView>(R.id.rvBuyShow).adapter = this
            //曝光事件
            onExposure = { exposureViewRoot, entity ->
                val categoryId: String = entity.seatId
                val categoryName: String = entity.goodsName
                val classId = "" + viewModel.categories.value?.get(selectedIndex)?.classId
                //曝光事件埋点
                exposureViewRoot.setExposureBindData(
                    TemplateExposureReportData(
                        "exposure",
                        categoryId,
                        categoryName,
                        "",
                        mapOf(
                            "goods_id" to entity.gevalGoodsId,
                            "goods_commonid" to entity.goodsCommonId,
                            "category_v1_id" to classId
                        )
                    )
                )
            }
            //评价详情点击
            onEnterCommentDetailClick = { entity ->
                CommentDetailActivity.start(this@BuyersShowActivity, entity.gevalId, entity.gevalGoodsId)
                val categoryId: String = entity.seatId
                val categoryName: String = entity.goodsName
                val classId = "" + viewModel.categories.value?.get(selectedIndex)?.classId
                ReportManager.getInstance().reportClickEvent(
                    ClickReportData(
                        BuyersShowActivity.Companion.PAGE_ID, "click", "", categoryId, categoryName, "", ReportHelper.getCurrentPageParams()
                            .apply {
                                put("goods_id", entity.gevalGoodsId)
                                put("goods_commonid", entity.goodsCommonId)
                                put("category_v1_id", classId)
                            })
                )
            }
            //进入商品详情
            onEnterGoodDetailsClick = { entity ->
                GoodsDetailActivity.start(
                    this@BuyersShowActivity,
                    entity.gevalGoodsId,
                    FromPageInfo("userCenter_show", "", entity.seatId),
                    GoodsDetailLoadingFrameworkEntity(entity.goodsImage, entity.goodsName)
                )
                val categoryId: String = entity.seatId
                val categoryName: String = entity.goodsName
                val classId = "" + viewModel.categories.value?.get(selectedIndex)?.classId
                ReportManager.getInstance().reportClickEvent(
                    ClickReportData(
                        BuyersShowActivity.Companion.PAGE_ID, "click", "", categoryId, categoryName, "", ReportHelper.getCurrentPageParams()
                            .apply {
                                put("goods_id", entity.gevalGoodsId)
                                put("goods_commonid", entity.goodsCommonId)
                                put("category_v1_id", classId)
                            })
                )
            }
            //喜欢
            onLikeClick = { position, entity ->
                this@BuyersShowActivity.doWhenLogin {
                    viewModel.likeEvaluation(position, entity.gevalId)
                }
            }
            //晒单预览
            onEnterBuyShowClick = { position, entity, imageViews ->
                ArrayList<PreviewBean>().apply {
                    // Each image URL fills both URL fields of a PreviewBean. The preview opens at
                    // index 0 only when at least one image exists, but the click is reported
                    // either way.
                    for (images in entity.gevalImages) {
                        add(PreviewBean(images, images, ""))
                    }
                }.let {
                    if (it.size > 0) {
                        BuyShowPreViewActivity.start(this@BuyersShowActivity, 0, it, entity, position, imageViews)
                    }
                }
                val categoryId: String = entity.seatId
                val categoryName: String = entity.goodsName
                val classId = "" + viewModel.categories.value?.get(selectedIndex)?.classId
                ReportManager.getInstance().reportClickEvent(
                    ClickReportData(
                        BuyersShowActivity.Companion.PAGE_ID, "click", "", categoryId, categoryName, "", ReportHelper.getCurrentPageParams()
                            .apply {
                                put("goods_id", entity.gevalGoodsId)
                                put("goods_commonid", entity.goodsCommonId)
                                put("category_v1_id", classId)
                            })
                )
            }
            setEnableLoadMore(true)
            // Called last, after all callbacks and the load-more setup are in place.
            finishInitialize()
        }

        // The selection handler clears the old category and flags it with isLastCheck, then checks
        // the new one. Both positions are refreshed in both adapters because they share the same
        // list from the categories observer. selectedIndex changes before the report is built, so
        // the report describes the new category.
        categoryAdapter = ClassCategoryAdapter(ArrayList(), true).apply {
            findViewById<RecyclerView>(R.id.rvGc).adapter = this
            setOnItemChildClickListener { _, _, position ->
                if (selectedIndex != position) {
                    viewModel.categories.value?.get(selectedIndex)?.isChecked = false
                    viewModel.categories.value?.get(selectedIndex)?.isLastCheck = true
                    viewModel.categories.value?.get(position)?.isChecked = true
                    categoryAdapter.notifyItemChanged(position)
                    categoryAdapter.notifyItemChanged(selectedIndex)
                    categoryTitleAdapter.notifyItemChanged(position)
                    categoryTitleAdapter.notifyItemChanged(selectedIndex)
                    selectedIndex = position
                    // Starts the first page of the new category; the extra true is the same value
                    // observeData passes on the first load.
                    viewModel.loadList(true, viewModel.categories.value?.get(position)?.classId ?: 0, true)
                    //点击分类
                    ReportManager.getInstance().reportClickEvent(
                        ClickReportData(
                            BuyersShowActivity.Companion.PAGE_ID,
                            "click",
                            "",
                            "" + viewModel.categories.value?.get(selectedIndex)?.seatId,
                            "" + viewModel.categories.value?.get(selectedIndex)?.className,
                            "",
                            ReportHelper.getCurrentPageParams()
                                .apply {
                                    put("category_v1_id", viewModel.categories.value?.get(selectedIndex)?.classId.toString())
                                }
                        )
                    )
                }
            }
        }

        // Same selection logic as categoryAdapter, for the title row. Any change here has to be
        // copied to the other handler, or the two rows will drift apart.
        categoryTitleAdapter = ClassCategoryAdapter(ArrayList(), false).apply {
            findViewById<RecyclerView>(R.id.rvGcTitle).adapter = this
            setOnItemChildClickListener { _, _, position ->
                if (selectedIndex != position) {
                    viewModel.categories.value?.get(selectedIndex)?.isChecked = false
                    viewModel.categories.value?.get(selectedIndex)?.isLastCheck = true
                    viewModel.categories.value?.get(position)?.isChecked = true
                    categoryAdapter.notifyItemChanged(position)
                    categoryAdapter.notifyItemChanged(selectedIndex)
                    categoryTitleAdapter.notifyItemChanged(position)
                    categoryTitleAdapter.notifyItemChanged(selectedIndex)
                    selectedIndex = position
                    viewModel.loadList(true, viewModel.categories.value?.get(position)?.classId ?: 0, true)
                    //点击分类
                    ReportManager.getInstance().reportClickEvent(
                        ClickReportData(
                            BuyersShowActivity.Companion.PAGE_ID,
                            "click",
                            "",
                            "" + viewModel.categories.value?.get(selectedIndex)?.seatId,
                            "" + viewModel.categories.value?.get(selectedIndex)?.className,
                            "",
                            ReportHelper.getCurrentPageParams()
                                .apply {
                                    put("category_v1_id", viewModel.categories.value?.get(selectedIndex)?.classId.toString())
                                }
                        )

                    )
                }
            }
        }
    }

    override fun loadData() {
        val recyclerView = findViewById<RecyclerView>(R.id.rvBuyShow)
        // Each helper logs the bound data and sends an exposure report for PAGE_ID. The inExposure
        // value says whether the item entered or left view.
        exposureHelper = ExposureHelperFactory.createRecyclerViewExposureHelper(recyclerView, this) { bindExposureData, _, inExposure ->
            AppLog.instance.warn(this.logTag(), "$bindExposureData")
            BigDataReporter.reportTemplateExposure(inExposure, PAGE_ID, bindExposureData)
        }
        val recyclerViewTitle = findViewById<RecyclerView>(R.id.rvGcTitle)
        // Tracks exposure of the title category row, in the same way as the review list.
        titleExposureHelper = ExposureHelperFactory.createRecyclerViewExposureHelper(recyclerViewTitle, this) { bindExposureData, _, inExposure ->
            AppLog.instance.warn(this.logTag(), "$bindExposureData")
            BigDataReporter.reportTemplateExposure(inExposure, PAGE_ID, bindExposureData)
        }
    }

    override fun observeViewModel() {
        // Paging state drives the load-more footer, refreshing drives the header, moreItems
        // appends a page, and refreshItems replaces the whole list.
        viewModel.pagingState.observe(this) { adapter.setLoadMoreStatus(it) }
        viewModel.refreshing.observe(this) { findViewById<XRefreshView>(R.id.refreshLayout).setRefreshing(it) }
        viewModel.moreItems.observe(this) { adapter.addData(it) }
        viewModel.refreshItems.observe(this) { adapter.setNewData(it) }
        viewModel.loading.observe(this) {
            // When the value is true, the failure layout is shown and the refresh view and both
            // category rows are hidden. When it is false, the reverse happens.
            findViewById<LinearLayout>(R.id.llDiscoverFailed).isGone = !it
            findViewById<XRefreshView>(R.id.refreshLayout).isGone = it
            findViewById<RecyclerView>(R.id.rvGc).isGone = it
            findViewById<RecyclerView>(R.id.rvGcTitle).isGone = it
        }

        viewModel.operateResult.observe(this) {
            if (it.operateSuccess) {
                // operateId is used as the adapter position. The "like change" payload lets the
                // row rebind only the like part.
                adapter.notifyItemChanged(it.operateId.toInt(), "like change")
            }
        }

        viewModel.progressVisible.observe(this) { setProgressVisible(it) }
        viewModel.categories.observe(this) {
            // An empty category list is ignored, so the old tabs stay. A non-empty list selects
            // its first entry and resets selectedIndex to 0, whatever was selected before.
            if (it.size > 0) {
                it[0].isChecked = true
                selectedIndex = 0
                categoryAdapter.setNewData(it)
                categoryTitleAdapter.setNewData(it)
            }
        }

        LiveEventBus.get("buy_show_do_like", String::class.java)
            .observe(this) {
                // The event value is an adapter position sent as a string. For example, "3" adds
                // one like to item 3 and marks it liked.
                val entity = adapter.data[it.toInt()]
                (entity as? DiscoverBuyShowEntity)?.let { discoverBuyShowEntity ->
                    discoverBuyShowEntity.gevalLikeNum += 1
                    discoverBuyShowEntity.gevalLiked = true
                }
                adapter.notifyItemChanged(it.toInt())
            }

        // 评论详情点赞
        LiveEventBus.get("comment_detail_do_like", String::class.java)
            .observe(this) { commentId ->
                adapter.data.firstOrNull { it is DiscoverBuyShowEntity && it.gevalId == commentId }
                    ?.let { (it as? DiscoverBuyShowEntity)?.apply { gevalLikeNum += 1; gevalLiked = true } }
                    ?.also {
                        adapter.notifyItemChanged(adapter.data.indexOf(it))
                    }
            }
    }

    override fun onClick(v: View) {
        when (v) {
            findViewById<ImageView>(R.id.refresh) -> {
                // The refresh button reloads the first page of the selected category, or class id
                // 0 when no categories exist.
                val id = viewModel.categories.value?.get(selectedIndex)?.classId ?: 0
                viewModel.loadList(true, id)
            }
        }
    }


    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // Registration lets onLoginStatusChangeEvent receive events. The unregister call in
        // onDestroy stops this activity from being held after it is destroyed.
        EventBus.getDefault().register(this)
    }

    override fun onDestroy() {
        super.onDestroy()
        EventBus.getDefault().unregister(this)
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    fun onLoginStatusChangeEvent(event: CartSyncEvent) {
        // When AppPrefsFlags is enabled, the current category is reloaded from the server.
        // Otherwise every liked flag is cleared locally and the whole list redraws.
        if (AppPrefsFlags.isEnabled()) {
            val id = viewModel.categories.value?.get(selectedIndex)?.classId ?: 0
            viewModel.loadList(true, id)
        } else {
            adapter.data.forEach { if (it is DiscoverBuyShowEntity) it.gevalLiked = false }
            adapter.notifyDataSetChanged()
        }
    }


    /**
     * 滚动停止时恢复加载图片，滚动中暂停图片加载
     */
    private class ImageScrollListener : RecyclerView.OnScrollListener() {
        override fun onScrolled(recyclerView: RecyclerView, dx: Int, dy: Int) {

        }

        /**
         * Images load only while the list is idle. Any dragging or settling pauses the Fresco
         * pipeline, which saves decoding work during flings.
         */
        override fun onScrollStateChanged(recyclerView: RecyclerView, newState: Int) {
            if (newState == RecyclerView.SCROLL_STATE_IDLE) {
                Fresco.getImagePipeline().resume()
            } else {
                Fresco.getImagePipeline().pause()
            }

            super.onScrollStateChanged(recyclerView, newState)
        }
    }

    override fun onPause() {
        super.onPause()
        // Exposure tracking stops before the page report ends. Any exception from the reporting
        // calls is swallowed so the lifecycle continues.
        try {
            exposureHelper?.onInvisible()
            titleExposureHelper?.onInvisible()
            BigDataReporter.postPageStart(PAGE_ID)
            BigDataReporter.endPageReport(PAGE_ID)
        } catch (e: Exception) {
        }
    }

    override fun onResume() {
        super.onResume()
        try {
            // The page report starts with the source seat id from the intent. Exposure tracking
            // then resumes for both tracked lists.
            val currentPageParams = ReportHelper.buildPageParamsWithSeat(PAGE_ID, fromPageInfo.fromSeatId)
            BigDataReporter.startPageReport(PageReportData2(PAGE_ID, "", PAGE_ID, currentPageParams))
            exposureHelper?.onVisible()
            titleExposureHelper?.onVisible()
        } catch (e: Exception) {
        }
    }

    override fun getViewModelClass() = BuyersShowViewModel::class.java
    override fun observeData() {
        // Starts the first load. If the categories have not arrived when loadList runs, class id 0
        // is used.
        viewModel.loadCategories()
        viewModel.loadList(true, viewModel.categories.value?.get(selectedIndex)?.classId ?: 0, true)
    }

    override fun isProgressEnabled(): Boolean = true

    companion object {
        const val PAGE_ID = "userShow_discover"


        const val FROM_PAGE_INFO_KEY = "from_page_info_key"

        /** 分类id  */
        const val CLASS_ID_KEY = "class_id"
        /**
         * Does nothing when context is null. Both the source page and the class id travel as
         * intent extras.
         */
        fun start(context: Context?, classId: String, info: FromPageInfo?) {
            context?.run {
                val intent = Intent(this, BuyersShowActivity::class.java)
                intent.putExtra(FROM_PAGE_INFO_KEY, info)
                intent.putExtra(CLASS_ID_KEY, classId)
                startActivity(intent)
            }
        }
    }
}
