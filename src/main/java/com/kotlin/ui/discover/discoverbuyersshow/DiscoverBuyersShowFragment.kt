/*
 * Shows one discover category as a list of buyer-show posts under a category strip drawn twice,
 * once with images and once as titles, inside a collapsing app bar with pull-to-refresh.
 * newInstance packs the category config and seat id into arguments, and initView reads them back.
 * initView then wires adapters whose clicks open detail screens, send click reports and record the
 * seat id. observeViewModel pushes BuyersShowViewModel LiveData into those adapters and views.
 * currentPosition, the index of the selected category in viewModel.categories, is the shared state
 * that picks the classId for every load and report. Exposure reporting starts in
 * resumeExposureReport and stops in pauseExposureReport as visibility changes, while like counts
 * are updated from the view model, EventBus and two LiveEventBus channels.
 */
package com.kotlin.ui.discover.discoverbuyersshow

import android.annotation.SuppressLint
import android.graphics.Color
import android.os.Build
import android.os.Bundle
import android.text.TextUtils
import android.view.View
import android.view.ViewGroup
import androidx.coordinatorlayout.widget.CoordinatorLayout
import androidx.core.content.ContextCompat
import androidx.lifecycle.Observer
import androidx.recyclerview.widget.RecyclerView
import app.util.parseShortHexColor
import com.chad.library.adapter.base.BaseQuickAdapter
import com.facebook.drawee.backends.pipeline.Fresco
import com.google.android.material.appbar.AppBarLayout
import com.jeremyliao.liveeventbus.LiveEventBus
import com.kotlin.base.BaseVmFragment
import com.kotlin.common.paging.CommonLoadMoreView
import com.kotlin.common.paging.LastItemInBottomDecoration
import com.kotlin.common.paging.setLoadMoreStatus
import com.kotlin.common.paging.setRefreshing
import com.kotlin.common.providers.entity.DiscoverBuyShowEntity
import com.kotlin.common.report.TemplateExposureReportData
import com.kotlin.common.report.ExposureHelperFactory.createRecyclerViewExposureHelper
import com.kotlin.page.FromPageInfo
import com.kotlin.report.PageReportData2
import com.kotlin.ui.comment.detail.CommentDetailActivity
import com.kotlin.ui.discover.discoverbuyersshow.activity.BuyShowPreViewActivity
import com.kotlin.ui.discover.discoverbuyersshow.adapter.BuyShowAdapter
import com.kotlin.ui.discover.discoverbuyersshow.adapter.ClassCategoryAdapter
import com.kotlin.ui.goodsdetail.GoodsDetailActivity
import com.kotlin.ui.login.utils.LoginManager
import com.kotlin.ui.goodsdetail.entity.GoodsDetailLoadingFrameworkEntity
import com.kotlin.utils.AppLog
import com.veldadex.mobimarketsim.R
import com.veldadex.mobimarketsim.analytics.ReportHelper
import com.veldadex.mobimarketsim.analytics.ReportParams
import com.veldadex.mobimarketsim.report.BigDataReporter
import com.veldadex.mobimarketsim.common.MyApplication
import com.veldadex.mobimarketsim.model.DiscoverCategoryConfig
import com.veldadex.mobimarketsim.model.PreviewBean
import com.veldadex.mobimarketsim.report.model.ClickReportData
import com.veldadex.mobimarketsim.report.model.TemplateReportData
import com.veldadex.mobimarketsim.selfview.refreshview.XRefreshView
import com.veldadex.mobimarketsim.selfview.refreshview.XRefreshViewHeader
import com.veldadex.mobimarketsim.ui.DiscoverFragment
import com.veldadex.mobimarketsim.ui.Main
import com.veldadex.mobimarketsim.ui.shoppingcart.events.CartSyncEvent
import com.veldadex.mobimarketsim.utils.DisplayUtils
import com.veldadex.mobimarketsim.utils.FrescoImageHelper
import com.wp.exposure.RecyclerViewExposureHelper
import app.util.logTag
import app.prefs.AppPrefsFlags
import app.decoration.GoodsRootDecoration
import kotlinx.android.synthetic.main.fragment_discover_buyers_show.*
import org.greenrobot.eventbus.EventBus
import org.greenrobot.eventbus.Subscribe
import org.greenrobot.eventbus.ThreadMode

/**
 * Implements View.OnClickListener only for the retry view `refresh`, which bindListeners
 * registers.
 */
class DiscoverBuyersShowFragment : BaseVmFragment<BuyersShowViewModel>(), View.OnClickListener {
    companion object {
        /**
         * Joined with categoryConfig.categoryId to form the page id used by every report here; for
         * example, id "12" becomes "discover_12".
         */
        private const val categoryPrefix = "discover_"
        private const val CATEGORY_CONFIG_KEY = "category_config"

        /**
         * Wraps classId, bg_config and className in a DiscoverCategoryConfig stored under
         * CATEGORY_CONFIG_KEY. This class reads back only that config and "seat_id", the latter in
         * resumeExposureReport.
         */
        fun newInstance(classId: String, className: String, bg_config: String, seatId: String): DiscoverBuyersShowFragment {
            val fragment = DiscoverBuyersShowFragment()
            val config = DiscoverCategoryConfig(classId, bg_config, className)
            val bundle = Bundle()
            bundle.putParcelable(CATEGORY_CONFIG_KEY, config)
            bundle.putString("seat_id", seatId)
            bundle.putString("class_name", className)
            fragment.arguments = bundle
            return fragment
        }
    }
    /**
     * Assigned in initView only when the arguments carry a config; all report ids and the
     * background setup read it.
     */
    private lateinit var categoryConfig: DiscoverCategoryConfig
    private lateinit var buyShowAdapter: BuyShowAdapter
    private lateinit var categoryAdapter: ClassCategoryAdapter
    /**
     * Receives the same list object as categoryAdapter in the categories observer, so the
     * isChecked flags set through either strip are seen by both. That is why every selection
     * change notifies both adapters.
     */
    private lateinit var categoryTitleAdapter: ClassCategoryAdapter
    /**
     * Created in setupExposure; callers go through ?. so calls made before then are skipped.
     */
    private var buyShowExposureHelper: RecyclerViewExposureHelper<in TemplateExposureReportData>? = null
    private var titleExposureHelper: RecyclerViewExposureHelper<in TemplateExposureReportData>? = null
    /**
     * Exposed to Java as isTopButtonShown(). Only the scroll listener and
     * scrollToPositionAndCollapse change it.
     */
    @get:JvmName("isTopButtonShown") var topButtonShown = false
        private set
    /**
     * Running sum of rvBuyShow's vertical scroll deltas since the last
     * scrollToPositionAndCollapse; it decides whether the parent's top button is shown.
     */
    private var scrollOffset = 0L
    /**
     * Starts at 0 and is reset to 0 whenever a non-empty category list arrives. Until categories
     * exist, lookups through it yield null and loads fall back to classId 0.
     */
    private var currentPosition: Int = 0
    /**
     * Wall-clock millis of the last accepted resumeExposureReport, used to drop repeats within
     * 1000 ms.
     */
    var lastReportTime: Long = 0
    /**
     * The three values below are the only results getBgType returns.
     */
    private val bgTypeUrl: Int = 1
    private val bgTypeColor: Int = 2
    private val bgTypeNone: Int = 3
    /**
     * The config must be read before applyCategoryBg, which uses it.
     */
    override fun initView() {
        super.initView()
        arguments?.getParcelable<DiscoverCategoryConfig>(CATEGORY_CONFIG_KEY)?.let {
            categoryConfig = it
            applyCategoryBg()
        }
        // Pushes the content down by computeTopOffset; the failure layout gets the same value as
        // padding at the end of this method so both start at the same height.
        clContainer.apply {
            val params = layoutParams as ViewGroup.MarginLayoutParams
            params.topMargin = computeTopOffset()
            layoutParams = params
        }
        refreshLayout.apply {
            val header = XRefreshViewHeader(activity).apply {
                setBackgroundColor(ContextCompat.getColor(context, R.color.transparent))
            }
            // setCustomHeaderView is deprecated in XRefreshView, hence the suppression; the header
            // gets a transparent background.
            @Suppress("DEPRECATION")
            setCustomHeaderView(header)
            setSilenceLoadMore(true)
        }
        rvBuyShow.apply {
            addItemDecoration(LastItemInBottomDecoration())
            addItemDecoration(GoodsRootDecoration())
            // With no item animator, partial rebinds such as the "like change" payload redraw in
            // place without the default change animation.
            itemAnimator = null
            buyShowAdapter = BuyShowAdapter(ArrayList()).apply {
                // Asks BaseQuickAdapter to trigger load-more once the list is within 5 items of
                // its end.
                setPreLoadNumber(5)
                setLoadMoreView(CommonLoadMoreView())
                // false marks this as a next-page load, not a refresh. The category comes from
                // currentPosition, with 0 used when categories are not loaded yet.
                setOnLoadMoreListener({ viewModel.loadBuyerShows(false, viewModel.categories.value?.get(currentPosition)?.classId ?: 0) }, rvBuyShow)
                adapter = this@apply
                // Attaches a TemplateExposureReportData to each bound row. The exposure helper
                // from setupExposure later hands it to BigDataReporter when the row is seen.
                onExposure = { goodsItem, data ->
                    val seatId = data.seatId
                    val positionName = data.goodsName
                    val extraData = mapOf("goods_id" to data.gevalGoodsId, "goods_commonid" to data.goodsCommonId, "category_v1_id" to "${viewModel.categories.value?.get(currentPosition)?.classId}")

                    goodsItem.setExposureBindData(
                        TemplateExposureReportData(
                            "exposure",
                            seatId,
                            positionName,
                            "",
                            extraData
                        )
                    )
                }
                // This handler and the next two send the same click report: the page id, the row's
                // seat id and goods name, and goods and category ids. Each then stores the row's
                // seat id through saveSeatId.
                onEnterCommentDetailClick = { data ->
                    CommentDetailActivity.start(this@DiscoverBuyersShowFragment.context, data.gevalId, data.gevalGoodsId)
                    val map = ReportHelper.newParamMap()
                    map["goods_id"] = data.gevalGoodsId
                    map["goods_commonid"] = data.goodsCommonId
                    map["category_v1_id"] = "${viewModel.categories.value?.get(currentPosition)?.classId}"
                    ReportHelper.getInstance().reportClickEvent(
                        ClickReportData(
                            "${categoryPrefix}${categoryConfig.categoryId}",
                            "click",
                            "",
                            data.seatId,
                            data.goodsName,
                            "",
                            map
                        )
                    )
                    saveSeatId(data.seatId)
                }
                // Passes the goods image and name to the detail screen along with the
                // FromPageInfo, using "discover_show" as its first value.
                onEnterGoodDetailsClick = { data ->
                    GoodsDetailActivity.start(
                        this@DiscoverBuyersShowFragment.context,
                        data.gevalGoodsId,
                        FromPageInfo("discover_show", "", data.seatId),
                        GoodsDetailLoadingFrameworkEntity(
                            data.goodsImage,
                            data.goodsName
                        )
                    )
                    val map = ReportHelper.newParamMap()
                    map["goods_id"] = data.gevalGoodsId
                    map["goods_commonid"] = data.goodsCommonId
                    map["category_v1_id"] = "${viewModel.categories.value?.get(currentPosition)?.classId}"
                    ReportHelper.getInstance().reportClickEvent(
                        ClickReportData(
                            "${categoryPrefix}${categoryConfig.categoryId}",
                            "click",
                            "",
                            data.seatId,
                            data.goodsName,
                            "",
                            map
                        )
                    )
                    saveSeatId(data.seatId)
                }
                // The like goes through LoginManager.doAfterLoginComplete, and the row position is
                // handed to the view model together with the post id.
                onLikeClick = { position, item ->
                    LoginManager.doAfterLoginComplete(requireContext()) {
                        viewModel.likeGeval(position, item.gevalId)
                    }
                }
                // Builds one PreviewBean per post image, using the image URL for both of its first
                // two fields. The preview opens only when there is at least one image, but the
                // click report is sent either way.
                onEnterBuyShowClick = { position, item, bounds ->
                    val previewBeans = arrayListOf<PreviewBean>()
                    item.gevalImages.forEach { image ->
                        previewBeans.add(PreviewBean(image, image, ""))
                    }
                    if (previewBeans.size > 0) {
                        BuyShowPreViewActivity.start(this@DiscoverBuyersShowFragment.context, 0, previewBeans, item, position, bounds)
                    }
                    val map = ReportHelper.newParamMap()
                    map["goods_id"] = item.gevalGoodsId
                    map["goods_commonid"] = item.goodsCommonId
                    map["category_v1_id"] = "${viewModel.categories.value?.get(currentPosition)?.classId}"
                    ReportHelper.getInstance().reportClickEvent(
                        ClickReportData(
                            "${categoryPrefix}${categoryConfig.categoryId}",
                            "click",
                            "",
                            item.seatId,
                            item.goodsName,
                            "",
                            map
                        )
                    )
                    saveSeatId(item.seatId)
                }
                finishInitialize()
            }
        }
        rvGc.apply {
            // Image variant of the category strip. checkChangeListener starts a template exposure
            // when bind is true and ends it when false, building identical report data both times
            // so the two calls pair up.
            categoryAdapter = ClassCategoryAdapter(ArrayList(), showImage = true).apply {
                checkChangeListener = { bind, data ->
                    val categoryId = "${categoryPrefix}${categoryConfig.categoryId}"
                    val seatId = data.seatId ?: ""
                    val positionName = data.className ?: ""
                    val map = ReportHelper.newParamMap()
                    map["category_v1_id"] = "${data.classId}"
                    val extraData = map
                    val commonReportData =
                        TemplateReportData(categoryId, "exposure", seatId, positionName, "", extraData)
                    if (bind) {
                        ReportHelper.getInstance().startTemplateExposure(
                            commonReportData
                        )
                    } else {
                        ReportHelper.getInstance().endTemplateExposure(
                            commonReportData
                        )
                    }
                }
                // Tapping the already selected category does nothing. Otherwise the old item is
                // unchecked and flagged isLastCheck, and the new one is checked. Both positions
                // are redrawn in both strips, then currentPosition moves and the list reloads with
                // the refresh flag and the third flag set. For example, moving from 0 to 3 redraws
                // rows 0 and 3 in each strip and loads categories[3].classId.
                setOnItemChildClickListener(object : BaseQuickAdapter.OnItemChildClickListener {
                    override fun onItemChildClick(adapter: BaseQuickAdapter<*, *>?, view: View?, position: Int) {
                        if (currentPosition != position) {
                            viewModel.categories.value?.get(currentPosition)?.isChecked = false
                            viewModel.categories.value?.get(currentPosition)?.isLastCheck = true
                            viewModel.categories.value?.get(position)?.isChecked = true
                            categoryAdapter.notifyItemChanged(position)
                            categoryAdapter.notifyItemChanged(currentPosition)
                            categoryTitleAdapter.notifyItemChanged(position)
                            categoryTitleAdapter.notifyItemChanged(currentPosition)
                            currentPosition = position
                            viewModel.loadBuyerShows(true, viewModel.categories.value?.get(position)?.classId ?: 0, true)
                            val map = ReportHelper.newParamMap()
                            map["category_v1_id"] = "${viewModel.categories.value?.get(currentPosition)?.classId}"
                            // currentPosition was already updated above, so this report describes
                            // the newly selected category.
                            ReportHelper.getInstance().reportClickEvent(
                                ClickReportData(
                                    "${categoryPrefix}${categoryConfig.categoryId}",
                                    "click",
                                    "",
                                    "${viewModel.categories.value?.get(currentPosition)?.seatId}",
                                    "${viewModel.categories.value?.get(currentPosition)?.className}",
                                    "",
                                    map
                                )
                            )
                            saveSeatId("${viewModel.categories.value?.get(currentPosition)?.seatId}")
                        }
                    }

                })
                adapter = this
            }
        }
        rvGcTitle.apply {
            // Title-only variant of the strip with the same exposure and selection logic as rvGc;
            // a change to one handler has to be mirrored in the other.
            categoryTitleAdapter = ClassCategoryAdapter(ArrayList(), showImage = false).apply {
                checkChangeListener = { bind, data ->
                    val categoryId = "${categoryPrefix}${categoryConfig.categoryId}"
                    val seatId = data.seatId ?: ""
                    val positionName = data.className ?: ""
                    val map = ReportHelper.newParamMap()
                    map["category_v1_id"] = "${data.classId}"
                    val commonReportData = TemplateReportData(categoryId, "exposure", seatId, positionName, "", map)
                    if (bind) {
                        ReportHelper.getInstance().startTemplateExposure(commonReportData)
                    } else {
                        ReportHelper.getInstance().endTemplateExposure(commonReportData)
                    }
                }
                setOnItemChildClickListener(object : BaseQuickAdapter.OnItemChildClickListener {
                    override fun onItemChildClick(adapter: BaseQuickAdapter<*, *>?, view: View?, position: Int) {
                        if (currentPosition != position) {
                            viewModel.categories.value?.get(currentPosition)?.isChecked = false
                            viewModel.categories.value?.get(currentPosition)?.isLastCheck = true
                            viewModel.categories.value?.get(position)?.isChecked = true
                            categoryAdapter.notifyItemChanged(position)
                            categoryAdapter.notifyItemChanged(currentPosition)
                            categoryTitleAdapter.notifyItemChanged(position)
                            categoryTitleAdapter.notifyItemChanged(currentPosition)
                            currentPosition = position
                            viewModel.loadBuyerShows(true, viewModel.categories.value?.get(position)?.classId ?: 0, true)
                            val map = ReportHelper.newParamMap()
                            map["category_v1_id"] = "${viewModel.categories.value?.get(currentPosition)?.classId}"
                            ReportHelper.getInstance().reportClickEvent(
                                ClickReportData(
                                    "${categoryPrefix}${categoryConfig.categoryId}",
                                    "click",
                                    "",
                                    "${viewModel.categories.value?.get(currentPosition)?.seatId}",
                                    "${viewModel.categories.value?.get(currentPosition)?.className}",
                                    "",
                                    map
                                )
                            )
                            saveSeatId("${viewModel.categories.value?.get(currentPosition)?.seatId}")
                        }
                    }
                })
                adapter = this
            }
        }
        // Uses the same top offset as clContainer's margin so the failure layout lines up with the
        // content.
        llDiscoverFailed.setPadding(0, computeTopOffset(), 0, 0)
    }

    override fun onClick(v: View) {
        when (v) {
            // Reloads the current category as a refresh, without the third flag that category
            // switches pass.
            refresh -> {
                viewModel.loadBuyerShows(true, viewModel.categories.value?.get(currentPosition)?.classId ?: 0)
            }
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // Registered for the whole fragment lifetime, from onCreate to onDestroy, not just while
        // the view exists.
        EventBus.getDefault().register(this)
    }

    override fun onDestroy() {
        super.onDestroy()
        EventBus.getDefault().unregister(this)
    }

    /**
     * On a CartSyncEvent, when AppPrefsFlags is enabled the current category is reloaded from the
     * view model. Otherwise every loaded post is marked not liked locally and the whole list is
     * redrawn.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    fun onLoginStatusChangeEvent(event: CartSyncEvent) {
        if (AppPrefsFlags.isEnabled()) {
            viewModel.loadBuyerShows(true, viewModel.categories.value?.get(currentPosition)?.classId ?: 0)
        } else {
            buyShowAdapter.data.forEach {
                if (it is DiscoverBuyShowEntity) {
                    it.gevalLiked = false
                }
            }
            buyShowAdapter.notifyDataSetChanged()
        }
    }


    /**
     * Requests categories and the first page together. If categories are not present yet, the page
     * is requested for classId 0 with the third flag set.
     */
    override fun loadData() {
        viewModel.loadCategories()
        viewModel.loadBuyerShows(true, viewModel.categories.value?.get(currentPosition)?.classId ?: 0, isDelete = true)
    }

    /**
     * One helper per list: the post list and the title strip. Each callback logs the data and
     * forwards it to BigDataReporter with the isFirst flag and this page's id.
     */
    override fun setupExposure() {
        rvBuyShow.apply {
            buyShowExposureHelper = createRecyclerViewExposureHelper<TemplateExposureReportData>(this, this@DiscoverBuyersShowFragment) { data, _, isFirst ->
                if (isFirst) AppLog.warn(this@DiscoverBuyersShowFragment.logTag(), "$data") else AppLog.warn(this@DiscoverBuyersShowFragment.logTag(), "$data")
                BigDataReporter.reportExposure(isFirst, "${categoryPrefix}${categoryConfig.categoryId}", data)
            }
        }
        rvGcTitle.apply {
            titleExposureHelper = createRecyclerViewExposureHelper<TemplateExposureReportData>(this, this@DiscoverBuyersShowFragment) { data, _, isFirst ->
                if (isFirst) AppLog.warn(this@DiscoverBuyersShowFragment.logTag(), "$data") else AppLog.warn(this@DiscoverBuyersShowFragment.logTag(), "$data")
                BigDataReporter.reportExposure(isFirst, "${categoryPrefix}${categoryConfig.categoryId}", data)
            }
        }
    }

    override fun bindListeners() {
        listOf(refresh).forEach {
            it.setOnClickListener(this)
        }

        // Pull-to-refresh is enabled only while the app bar is fully expanded (offset 0).
        appBar.addOnOffsetChangedListener(AppBarLayout.OnOffsetChangedListener { _, verticalOffset ->
            refreshLayout.setPullRefreshEnable(verticalOffset == 0)
        })

        // Keeps the two strips aligned. Each one forwards its scroll delta only while it is itself
        // being scrolled. The programmatic scrollBy leaves the other list idle, so the delta is
        // not echoed back.
        rvGc.addOnScrollListener(object :
            RecyclerView.OnScrollListener() {
            override fun onScrolled(recyclerView: RecyclerView, dx: Int, dy: Int) {
                if (recyclerView.scrollState != RecyclerView.SCROLL_STATE_IDLE) {
                    rvGcTitle.scrollBy(dx, dy)
                }
            }
        })
        rvGcTitle.addOnScrollListener(object :
            RecyclerView.OnScrollListener() {
            override fun onScrolled(recyclerView: RecyclerView, dx: Int, dy: Int) {
                if (recyclerView.scrollState != RecyclerView.SCROLL_STATE_IDLE) {
                    rvGc.scrollBy(dx, dy)
                }
            }
        })
        // Only pull-down refreshes do anything here. Categories are requested again if none are
        // held, then the current category's posts are reloaded.
        refreshLayout.setXRefreshViewListener(object : XRefreshView.RefreshListener {
            override fun onRefresh(isPullDown: Boolean) {
                if (isPullDown) {
                    if (viewModel.categories.value.isNullOrEmpty()) {
                        viewModel.loadCategories()
                    }
                    viewModel.loadBuyerShows(true, viewModel.categories.value?.get(currentPosition)?.classId ?: 0)
                }
            }
        })

        rvBuyShow.addOnScrollListener(object : RecyclerView.OnScrollListener() {
            override fun onScrollStateChanged(recyclerView: RecyclerView, newState: Int) {
                // Fresco image loading is paused while the list moves and resumed once it settles.
                if (newState == RecyclerView.SCROLL_STATE_IDLE) {
                    Fresco.getImagePipeline().resume()
                } else {
                    Fresco.getImagePipeline().pause()
                }
                super.onScrollStateChanged(recyclerView, newState)
            }

            @SuppressLint("SyntheticAccessor")
            override fun onScrolled(recyclerView: RecyclerView, dx: Int, dy: Int) {
                // The top button shows at two screen heights of accumulated scroll and hides below
                // that. For example, on a 2000 px tall screen it appears at an offset of 4000. The
                // parent is notified on every scroll event, not just when the state flips.
                scrollOffset += dy
                if (scrollOffset >= 2 * DisplayUtils.getScreenHeight(activity)) {
                    notifyParentVisibility(View.VISIBLE)
                    topButtonShown = true
                } else if (scrollOffset < 2 * DisplayUtils.getScreenHeight(activity)) {
                    notifyParentVisibility(View.GONE)
                    topButtonShown = false
                }

                buyShowExposureHelper?.onScroll()
            }
        })
    }

    override fun observeViewModel() {
        viewModel.run {
            pagingState.observe(this@DiscoverBuyersShowFragment, Observer {
                buyShowAdapter.setLoadMoreStatus(it)
            })
            refreshing.observe(this@DiscoverBuyersShowFragment, Observer {
                refreshLayout.setRefreshing(it)
            })
            // A refresh replaces all rows, then rechecks exposure because new rows can be visible
            // without any scroll event.
            refreshItems.observe(this@DiscoverBuyersShowFragment, Observer {
                buyShowAdapter.setNewData(it)
                buyShowExposureHelper?.onScroll()
            })
            moreItems.observe(this@DiscoverBuyersShowFragment, Observer {
                buyShowAdapter.addData(it)
            })
            // When this emits true, the failure layout is shown and the list and both strips are
            // hidden; false reverses that.
            loading.observe(this@DiscoverBuyersShowFragment, Observer {
                llDiscoverFailed.visibility = if (it) View.VISIBLE else View.GONE
                refreshLayout.visibility = if (it) View.GONE else View.VISIBLE
                rvGc.visibility = if (it) View.GONE else View.VISIBLE
                rvGcTitle.visibility = if (it) View.GONE else View.VISIBLE
            })
            operateResult.observe(this@DiscoverBuyersShowFragment, Observer {
                // operateId is converted to an Int and used as the adapter position. The "like
                // change" payload requests a partial rebind of that row.
                if (it.operateSuccess) buyShowAdapter.notifyItemChanged(it.operateId.toInt(), "like change")
            })
            submitting.observe(this@DiscoverBuyersShowFragment, Observer {
                showLoading(it)
            })
            // An empty list is ignored and the strips keep their old data. A non-empty one gets
            // its first item checked, currentPosition reset to 0, and the same list set into both
            // strips.
            categories.observe(this@DiscoverBuyersShowFragment, Observer {
                if (it.size > 0) {
                    it[0].isChecked = true
                    currentPosition = 0
                    categoryAdapter.setNewData(it)
                    categoryTitleAdapter.setNewData(it)
                    titleExposureHelper?.onScroll()
                }
            })
        }
        // The payload is parsed as an adapter position. That post's like count is increased by one
        // and it is marked liked; if the cast fails, the row is only redrawn.
        LiveEventBus.get("buy_show_do_like", String::class.java)
            .observe(this@DiscoverBuyersShowFragment, Observer {
                with(buyShowAdapter.data[it.toInt()] as? DiscoverBuyShowEntity) { this?.gevalLikeNum = (this?.gevalLikeNum ?: 0) + 1;this?.gevalLiked = true }
                buyShowAdapter.notifyItemChanged(it.toInt())
            })
        // The payload is a post id, and the first loaded post with that gevalId is updated. If
        // none matches, item is null, nothing is changed and index is -1.
        LiveEventBus.get("comment_detail_do_like", String::class.java)
            .observe(this@DiscoverBuyersShowFragment, Observer { likedId ->
                val data = buyShowAdapter.data
                val item = buyShowAdapter.data.find { it is DiscoverBuyShowEntity && it.gevalId == likedId }
                with((item as? DiscoverBuyShowEntity)) { this?.gevalLikeNum = (this?.gevalLikeNum ?: 0) + 1; this?.gevalLiked = true }
                val index = data.indexOf(item)
                buyShowAdapter.notifyItemChanged(index)
            })
    }

    /**
     * Visibility callbacks from BaseVmFragment stop and restart exposure reporting.
     */
    override fun onUserInvisible() {
        pauseExposureReport()
    }

    override fun onUserVisible() {
        resumeExposureReport()
    }

    override fun getViewModelClass(): Class<BuyersShowViewModel> = BuyersShowViewModel::class.java


    /**
     * Stops both exposure helpers and ends the page and exposure reports for this page id. Any
     * exception is swallowed.
     */
    fun pauseExposureReport() {
        try {
            buyShowExposureHelper?.onInvisible()
            titleExposureHelper?.onInvisible()
            BigDataReporter.endPageReport("${categoryPrefix}${categoryConfig.categoryId}")
            BigDataReporter.endExposureReport("${categoryPrefix}${categoryConfig.categoryId}")
        } catch (ex: Exception) {
        }
    }

    /**
     * Runs only when Main.currentTab is 2, and at most once per second. For example, calls at 5000
     * ms and 5600 ms leave the second one returning early.
     */
    fun resumeExposureReport() {
        try {
            if (Main.currentTab == 2) {
                if (System.currentTimeMillis() - lastReportTime < 1000) return
                lastReportTime = System.currentTimeMillis()
                val map = ReportHelper.getPageParams("${categoryPrefix}${categoryConfig.categoryId}")
                // A null or empty category id becomes "" here and "0" in the page params below.
                ReportHelper.setClassificationId(
                    if (categoryConfig.categoryId.isNullOrEmpty()) "" else (categoryConfig.categoryId
                        ?: "")
                )
                // 分类的ID
                val categoryId =
                    if (categoryConfig.categoryId.isNullOrEmpty()) "0" else categoryConfig.categoryId
                        ?: "0"
                map["classification_id"] = categoryId
                BigDataReporter.startPageReport(
                    PageReportData2("$categoryPrefix${categoryConfig.categoryId}", "", "discover", map)
                )
                // The seat id comes from the "seat_id" argument set by newInstance, or null when
                // there are no arguments.
                val data = arguments
                val seatId = if (data != null) data.getString("seat_id") else null
                ReportHelper.setSpecialPageSeatId(seatId)
                buyShowExposureHelper?.onVisible()
                titleExposureHelper?.onVisible()
                // The helpers are told they are visible again 300 ms later, posted on rvGcTitle,
                // so rows laid out after this call are counted too.
                rvGcTitle.postDelayed({
                    buyShowExposureHelper?.onVisible()
                    titleExposureHelper?.onVisible()
                }, 300)
            }

        } catch (ex: Exception) {
        }
    }

    /**
     * Adds 44 dp and 35 dp, DisplayUtils.getTopOffset on API 21 and up, and the status bar height.
     * For example, at density 3 the two dp parts give 132 + 105 = 237 px before the other terms.
     */
    private fun computeTopOffset(): Int {
        var topY = DisplayUtils.dp2px(MyApplication.getAppContext(), 44f) +
                DisplayUtils.dp2px(MyApplication.getAppContext(), 35f)
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) topY += DisplayUtils.getTopOffset()
        return topY + getStatusBarHeight()
    }

    /**
     * Reads the platform "status_bar_height" dimen, returning 0 when there is no activity or the
     * resource is not found.
     */
    private fun getStatusBarHeight(): Int {
        var top = 0
        val resourceId = activity?.resources?.getIdentifier("status_bar_height", "dimen", "android")
        if (resourceId != null && resourceId > 0) {
            top = activity?.resources?.getDimensionPixelSize(resourceId) ?: 0
        }
        return top
    }

    private fun applyCategoryBg() {
        val bgConfig = categoryConfig.categoryBg
        val bgType = getBgType(bgConfig)
        if (bgType == bgTypeNone) {
            fl_pic_container.visibility = View.VISIBLE
            FrescoImageHelper.loadImage("res://" + MyApplication.getAppContext()
                .packageName + "", iv_category_top_bg)
            view_category_bottom_bg.setBackgroundColor(
                Color.parseColor(
                    ""
                )
            )
        } else if (bgType == bgTypeColor) {
            // For a color config, the picture container is hidden and the same parsed color fills
            // both the top image view and the bottom view.
            fl_pic_container.visibility = View.GONE
            iv_category_top_bg.setBackgroundColor(
                parseShortHexColor(categoryConfig.categoryBg)
            )
            view_category_bottom_bg.setBackgroundColor(
                parseShortHexColor(
                    categoryConfig.categoryBg
                )
            )
        } else if (bgType == bgTypeUrl) {
            // For a URL config, the picture container is shown and the image is loaded into the
            // top view.
            fl_pic_container.visibility = View.VISIBLE
            FrescoImageHelper.loadImage(categoryConfig.categoryBg, iv_category_top_bg)
            view_category_bottom_bg.setBackgroundColor(
                Color.parseColor(
                    ""
                )
            )
        }
    }

    /**
     * Jumps the list to position and resets scrollOffset to 0, even when position is not the top,
     * so the button stays hidden until two more screens are scrolled. The app bar is expanded only
     * if its behavior offset is not already 0.
     */
    fun scrollToPositionAndCollapse(position: Int) {
        rvBuyShow.scrollToPosition(position)
        scrollOffset = 0L
        notifyParentVisibility(View.GONE)
        topButtonShown = false
        appBar.run {
            val params = layoutParams
            val behavior = ((if (params is CoordinatorLayout.LayoutParams) params else null)?.behavior)
            if (behavior != null && behavior is AppBarLayout.Behavior) {
                if (behavior.topAndBottomOffset != 0) {
                    behavior.topAndBottomOffset = 0
                    appBar.setExpanded(true, true)
                }
            }
        }
    }

    fun notifyParentVisibility(visible: Int) {
        // Only a DiscoverFragment parent is told; any other parent, or none, gets nothing.
        if (parentFragment != null) {
            (parentFragment as? DiscoverFragment)?.setTopButtonVisibility(visible)
        }
    }

    /**
     * The order of checks matters. Empty gives none, and any text containing "http" gives URL,
     * even if it also has "#". Text with "#" and length 4, 7 or 9, such as "#fff", "#ff0000" or
     * "#80ff0000", gives color. "#ff00" (length 5) and anything else give none.
     */
    private fun getBgType(bgConfig: String): Int {
        if (TextUtils.isEmpty(bgConfig)) return bgTypeNone
        if (bgConfig.contains("http")) return bgTypeUrl
        if (bgConfig.contains("#")) {
            if ((bgConfig.length == 4) || bgConfig.length == 7 || bgConfig.length == 9) {
                return bgTypeColor
            } else return bgTypeNone
        } else {
            return bgTypeNone
        }
    }

    /**
     * A null or empty seat id leaves the global MyApplication.currentSeatId unchanged.
     */
    private fun saveSeatId(seat_id: String?) {
        if (!TextUtils.isEmpty(seat_id)) {
            MyApplication.currentSeatId = seat_id
        }
    }

    override fun getLayoutId(): Int = R.layout.fragment_discover_buyers_show

    override fun isLazyLoad(): Boolean = true

    override fun onDestroyView() {
        super.onDestroyView()
    }
}
