/*
 * Shows one discover category as a paged grid of recommended goods, some of which carry a video
 * that plays inline. Data comes from DiscoverSydeVoViewModel through LiveData observers into the
 * goodsList that the adapter also holds, and every video step goes through playVideoAt and
 * stopVideoAt, which flip playingState and rebind one row. collectPlayableVideos and the
 * idle-scroll listener build playingPositions from fully visible rows, and playNextVideo walks
 * that list when the adapter reports a finished video. Page and exposure reporting start and stop
 * together with the video through startTracking and stopTracking, driven by resume, pause, hidden
 * and visible-hint changes.
 */
package com.kotlin.ui.discover.discoverfinegoods

import android.annotation.SuppressLint
import android.graphics.Color
import android.graphics.Rect
import android.os.Build
import android.os.Bundle
import android.text.TextUtils
import android.view.View
import androidx.lifecycle.Observer
import androidx.recyclerview.widget.GridLayoutManager
import androidx.recyclerview.widget.RecyclerView
import app.util.parseShortHexColor
import com.chad.library.adapter.base.entity.MultiItemEntity
import com.facebook.drawee.backends.pipeline.Fresco
import com.quavoria.widget.media.IjkVideoView
import com.kotlin.api.domain.discover.DiscoverSydeVoEntity
import com.kotlin.base.BaseVmFragment
import com.kotlin.common.bus.LiveEventBusHelper
import com.kotlin.common.entity.NormalOperateResultEntity
import com.kotlin.common.paging.LastItemInBottomDecoration
import com.kotlin.common.paging.CommonLoadMoreView
import com.kotlin.common.paging.setLoadMoreStatus
import com.kotlin.common.paging.setRefreshing
import com.kotlin.common.report.ExposureHelperFactory
import com.kotlin.common.report.OrderOriginInfo
import com.kotlin.common.report.TemplateExposureReportData
import com.kotlin.page.FromPageInfo
import com.kotlin.report.PageReportData2
import com.kotlin.ui.discover.discoverfinegoods.adapter.SydeVoAdapter
import com.kotlin.ui.goodsdetail.GoodsDetailActivity
import com.kotlin.ui.login.utils.LoginManager
import com.kotlin.ui.goodsdetail.entity.GoodsDetailLoadingFrameworkEntity
import com.kotlin.utils.AppLog
import com.veldadex.mobimarketsim.R
import com.veldadex.mobimarketsim.common.MyApplication
import com.veldadex.mobimarketsim.model.DiscoverCategoryConfig
import com.veldadex.mobimarketsim.report.model.ClickReportData
import com.veldadex.mobimarketsim.selfview.refreshview.XRefreshView
import com.veldadex.mobimarketsim.ui.DiscoverFragment
import com.veldadex.mobimarketsim.ui.Main
import com.veldadex.mobimarketsim.ui.shoppingcart.events.CartSyncEvent
import com.veldadex.mobimarketsim.utils.DisplayUtils
import com.veldadex.mobimarketsim.utils.FrescoImageHelper
import com.veldadex.mobimarketsim.analytics.ReportHelper
import com.veldadex.mobimarketsim.analytics.ReportManager
import com.veldadex.mobimarketsim.report.BigDataReporter
import com.wp.exposure.RecyclerViewExposureHelper
import kotlinx.android.synthetic.main.fragment_discover_fine_goods.*
import app.util.logTag
import app.loadstatus.LoadContentStatus
import org.greenrobot.eventbus.EventBus
import org.greenrobot.eventbus.Subscribe
import org.greenrobot.eventbus.ThreadMode

/**
 * Also implements View.OnClickListener, whose onClick has an empty body.
 */
class DiscoverSydeVoFragment : BaseVmFragment<DiscoverSydeVoViewModel>(),
    View.OnClickListener {
    /**
     * Created in initExposure; it is null until then, so the calls on it in startTracking and
     * stopTracking do nothing before that point.
     */
    private var exposureHelper: RecyclerViewExposureHelper<in TemplateExposureReportData>? = null
    private lateinit var adapter: SydeVoAdapter
    /**
     * Read from the arguments in initData; a null config leaves the background untouched and turns
     * every page key into "discover_null".
     */
    private var categoryConfig: DiscoverCategoryConfig? = null
    /**
     * True once scrollOffset reaches two screen heights; it is exposed through isScrolledFar.
     */
    private var scrolledFarEnough = false
    /**
     * Running sum of vertical scroll in pixels. It is reset only by scrollToPosition, so it drifts
     * from the real offset after a refresh.
     */
    private var scrollOffset: Long = 0
    private lateinit var ijkVideoView: IjkVideoView
    /**
     * Result codes of getCategoryType, compared in updateCategoryBackground.
     */
    private val typeImage = 1
    private val typeColor = 2
    private val typeDefault = 3
    /**
     * The same list instance is passed to SydeVoAdapter and to setNewData, so writes here are what
     * the adapter binds.
     */
    private var goodsList: MutableList<MultiItemEntity> = ArrayList<MultiItemEntity>()
    /**
     * Adapter position of the last video started by playVideoAt, or -1. stopVideoAt does not reset
     * it; only refresh, the retry button and CartSyncEvent set it back to -1.
     */
    private var playingPosition = -1
    /**
     * Positions of fully visible rows that have a video URL, in ascending order; playNextVideo
     * advances through it.
     */
    private var playingPositions = ArrayList<Int>()
    /**
     * When true, the next onScrolled callback runs one collectPlayableVideos and then clears the
     * flag. It is set back to true by pull-to-refresh and the retry button.
     */
    private var autoPlayEnabled = true

    /**
     * Top padding for the list and failure views: 44 dp plus 35 dp converted by DisplayUtils, plus
     * DisplayUtils' status bar height on API 21 and above, plus the height read in
     * getStatusBarHeight, which is added on every API level.
     */
    private fun getHeaderHeight() : Int {
        var defaultHeaderHeight = (DisplayUtils.dip2px(MyApplication.getAppContext(), 44.0f) + DisplayUtils.dip2px(MyApplication.getAppContext(), 35.0f))
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            defaultHeaderHeight += DisplayUtils.getStatusBarHeight()
        }
        return defaultHeaderHeight + getStatusBarHeight()
    }

    private fun getStatusBarHeight():Int {
        // getIdentifier returns 0 when the system dimen is not found, so the method then returns
        // 0.
        val resourceId: Int = resources.getIdentifier("status_bar_height", "dimen", "android")
        var result = 0
        if (resourceId > 0) {
            result = resources.getDimensionPixelSize(resourceId)
        }
        return result
    }
    private fun updateCategoryBackground() {
        // When categoryConfig or categoryBg is null the subject is null, no branch matches, and
        // the views keep their layout defaults.
        when (categoryConfig?.categoryBg?.let { getCategoryType(it) }) {
            typeDefault -> {
                flPicContainer.visibility = View.VISIBLE
                val uri = "res://" + MyApplication.getAppContext().packageName
                FrescoImageHelper.loadUri(uri, ivCategoryTopBg)
                viewCategoryBottomBg
                    .setBackgroundColor(Color.parseColor(""))
            }
            typeColor -> {
                // A colour value is painted onto the top image view and the bottom view, and the
                // picture container is hidden.
                flPicContainer.visibility = View.GONE
                ivCategoryTopBg.setBackgroundColor(
                    parseShortHexColor(categoryConfig?.categoryBg)
                )
                viewCategoryBottomBg
                    .setBackgroundColor(parseShortHexColor(categoryConfig?.categoryBg))
            }
            typeImage -> {
                flPicContainer.visibility = View.VISIBLE
                // An http value is loaded as an image into the top view by Fresco.
                FrescoImageHelper.loadUri(
                    categoryConfig?.categoryBg,
                    ivCategoryTopBg
                )
                viewCategoryBottomBg
                    .setBackgroundColor(Color.parseColor(""))
            }
        }
    }

    /**
     * Example: with playingPositions [2, 4, 6] and 4 playing, 4 is stopped and 6 starts; with 6
     * playing, the list is rebuilt and its first row starts. If playingPosition is absent from the
     * list, only the stop happens.
     */
    private fun playNextVideo() {
        // 停止当前播放的视频
        if (playingPosition >= 0) {
            stopVideoAt(playingPosition)
        }
        val list = playingPositions
        for (index in list.indices) {
            if (list[index] != playingPosition)
                continue
            if (index == list.size - 1) {
                collectPlayableVideos()
            } else {
                playVideoAt(list[index + 1])
            }
            break
        }
    }

    /**
     * Waits 100 ms on the RecyclerView's queue, so positions and child views are read after the
     * pending layout. Any exception, such as a failed cast or an index past the list, ends the
     * scan silently and nothing plays.
     */
    private fun collectPlayableVideos() {
        rvDiscoverSydeVo.postDelayed({
            try {
                var firstVisible =
                    (rvDiscoverSydeVo.layoutManager as GridLayoutManager).findFirstVisibleItemPosition()
                var lastVisible =
                    (rvDiscoverSydeVo.layoutManager as GridLayoutManager).findLastVisibleItemPosition()
                // A last visible position equal to the list size lies past the data, for example
                // the load-more footer, so it is dropped. With 20 goods and 20 visible last, the
                // scan stops at 19.
                if (goodsList.size == lastVisible) {
                    lastVisible--
                }
                playingPositions.clear()
                if (firstVisible <= lastVisible) {
                    for (position in firstVisible..lastVisible) {
                        // findFirstVisibleItemPosition returns -1 when nothing is laid out, so -1
                        // is skipped; only rows with item type 1000025 are cast and checked.
                        if (position == -1 || goodsList[position].itemType != 1000025) {
                            continue
                        }
                        val entity = (goodsList[position] as DiscoverSydeVoEntity)
                        if (TextUtils.isEmpty(entity.videoUrl)) {
                            continue
                        }
                        // A row counts only if its video view is bound and its whole height is on
                        // screen.
                        val itemView = adapter.getViewByPosition(
                            position,
                            R.id.ijkVideoView
                        )
                        if (itemView != null && isViewFullyVisible(itemView)) {
                            playingPositions.add(position)
                        }
                    }
                }
                if (playingPositions.isNotEmpty()) {
                    // Starts the first candidate; playNextVideo later moves on through the rest.
                    playVideoAt(playingPositions[0])
                }
            } catch (ex: Exception) {
            }

        }, 100)
    }

    fun isScrolledFar(): Boolean {
        return scrolledFarEnough
    }

    fun pauseTracking() {
        stopTracking()
    }

    /**
     * Shared by pause, hide and the visible-hint path. An exception in any step skips the steps
     * after it, because one catch covers them all.
     */
    fun stopTracking() {
        try {
            ijkVideoView.stopPlayback()
            stopVideoAt(playingPosition)
            exposureHelper?.onInvisible()
            // Page key is "discover_" plus the category id; startTracking must use the same string
            // for the start and end reports to pair.
            BigDataReporter.endPageReport("$discoverPrefix${categoryConfig?.categoryId}")
            BigDataReporter.removePage("$discoverPrefix${categoryConfig?.categoryId}")
        } catch (ex: Exception) {
        }
    }

    /**
     * Runs only while Main.currentTab is 2 and the category has an id, so pages on other tabs or
     * without an id never report or resume video.
     */
    fun startTracking() {
        try {
            if (Main.currentTab == 2 && !TextUtils.isEmpty(categoryConfig?.categoryId)) {
                if (playingPosition != -1) {
                    // Resumes the video that was playing before the pause, since stopVideoAt keeps
                    // playingPosition.
                    playVideoAt(playingPosition)
                }
                val params =
                    ReportHelper.getPageParams("$discoverPrefix${categoryConfig?.categoryId}")
                if (!categoryConfig?.categoryId.isNullOrEmpty() && categoryConfig?.categoryId != null) {
                    ReportHelper.setClassificationId(categoryConfig?.categoryId ?: "")
                } else {
                    ReportHelper.setClassificationId("")
                }
                // The expression yields the category id or an empty string and overwrites any
                // classification_id already in the params.
                params["classification_id"] =
                    (if (!(categoryConfig?.categoryId.isNullOrEmpty()) && categoryConfig?.categoryId != null) categoryConfig?.categoryId else "")!!
                BigDataReporter.startPageReport(
                    PageReportData2(
                        "$discoverPrefix${categoryConfig?.categoryId}",
                        "",
                        "recommend",
                        params
                    )
                )
                exposureHelper?.onVisible()
                // The seat id comes from the argument that newInstance stores under "seat_id".
                ReportHelper.setSpecialPageSeatId(arguments?.getString("seat_id"))
            }
        } catch (ex: Exception) {
        }
    }

    fun resumeTracking() {
        startTracking()
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // Registration spans onCreate to onDestroy, so CartSyncEvent reloads the data even while
        // the view is hidden.
        EventBus.getDefault().register(this)
    }

    override fun onDestroy() {
        super.onDestroy()
        EventBus.getDefault().unregister(this)
    }

    /**
     * Called for show and hide transactions, which do not call onPause or onResume.
     */
    public override fun onHiddenChanged(hidden: Boolean) {
        super.onHiddenChanged(hidden)
        if (hidden) {
            pauseTracking()
        } else {
            resumeTracking()
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    fun onLoginStatusChangeEvent(event: CartSyncEvent) {
        autoPlayEnabled = false
        playingPosition = -1
        viewModel.loadGoodsPage(
            isRefresh = false,
            isLoadMore = false
        )
    }

    override fun onPause() {
        super.onPause()
        // Only the page the user can see pauses, so pages kept resumed off screen in a pager send
        // no duplicate end reports.
        if (userVisibleHint && !isHidden) {
            pauseTracking()
        }
    }

    override fun onResume() {
        super.onResume()
        if (userVisibleHint && !isHidden) {
            resumeTracking()
        }
    }

    /**
     * Logs each exposure either way, then forwards it with its shouldSend flag under this
     * category's page key.
     */
    override fun initExposure() {
        this.exposureHelper =
            ExposureHelperFactory.createRecyclerViewExposureHelper(rvDiscoverSydeVo,
                this,
                block = { data: TemplateExposureReportData, position: Int,
                             shouldSend: Boolean ->
                    if (shouldSend) {
                        AppLog.warn(
                            this.logTag(),
                            "$data"
                        )
                    } else {
                        AppLog.warn(
                            this.logTag(),
                            "$data"
                        )
                    }
                    BigDataReporter.reportTemplateExposure(
                        shouldSend,
                        "$discoverPrefix${categoryConfig?.categoryId}",
                        data
                    )
                })
    }

    override fun setUserVisibleHint(isVisibleToUser: Boolean) {
        // Compared before super updates userVisibleHint, so a repeated call with the same value is
        // a no-op. Example: true then true again triggers resumeTracking at most once.
        val needHintLogic = isVisibleToUser != userVisibleHint
        super.setUserVisibleHint(isVisibleToUser)
        // Before the fragment is resumed nothing runs here; onResume does the resume later.
        if (isResumed && needHintLogic) {
            if (userVisibleHint) {
                resumeTracking()
            } else {
                pauseTracking()
            }
        }
    }

    override fun initListeners() {
        discoverRefresh
            .setXRefreshViewListener(object : XRefreshView.SimpleXRefreshListener() {
                override fun onRefresh(isPullDown: Boolean) {
                    // Only pull-down refreshes; other refresh callbacks are ignored.
                    if (!isPullDown) {
                        return
                    }
                    autoPlayEnabled = true
                    playingPosition = -1
                    viewModel.loadGoodsPage(
                        isRefresh = true,
                        isLoadMore = false
                    )
                }
            })
        rvDiscoverSydeVo
            .addOnScrollListener(object : RecyclerView.OnScrollListener() {
                override fun onScrollStateChanged(recyclerView: RecyclerView, newState: Int) {
                    super.onScrollStateChanged(recyclerView, newState)
                    // Fresco image loading is paused while the list moves and resumed once it
                    // rests.
                    if (newState == RecyclerView.SCROLL_STATE_IDLE) {
                        Fresco.getImagePipeline().resume()
                    } else {
                        Fresco.getImagePipeline().pause()
                    }
                    if (newState == RecyclerView.SCROLL_STATE_IDLE) {
                        // Repeats the scan of collectPlayableVideos without its delay, then starts
                        // the first candidate 100 ms later.
                        var firstVisible =
                            (rvDiscoverSydeVo.layoutManager as GridLayoutManager).findFirstVisibleItemPosition()
                        var lastVisible =
                            (rvDiscoverSydeVo.layoutManager as GridLayoutManager).findLastVisibleItemPosition()
                        try {
                            if (goodsList.size == lastVisible) {
                                lastVisible--
                            }
                            playingPositions.clear()
                            if (firstVisible <= lastVisible) {
                                for (position in firstVisible..lastVisible) {
                                    if (position == -1 || goodsList[position].itemType != 1000025) {
                                        continue
                                    }
                                    val entity = (goodsList[position] as DiscoverSydeVoEntity)
                                    if (TextUtils.isEmpty(entity.videoUrl)) {
                                        continue
                                    }
                                    val itemView = adapter.getViewByPosition(
                                        position,
                                        R.id.ijkVideoView
                                    )
                                    if (itemView != null && isViewFullyVisible(itemView)) {
                                        playingPositions.add(position)
                                    }
                                }
                            }
                            if (playingPositions.isNotEmpty()) {
                                rvDiscoverSydeVo
                                    .postDelayed({
                                        playVideoAt(playingPositions[0])
                                    }, 100)
                            }
                        } catch (ex: Exception) {
                        }
                    } else if (newState == RecyclerView.SCROLL_STATE_DRAGGING || newState == RecyclerView.SCROLL_STATE_SETTLING) {
                        // Any drag or fling stops the current video; the next idle state picks a
                        // fresh one.
                        if (playingPosition != -1) {
                            stopVideoAt(playingPosition)
                        }
                    }
                }

                @SuppressLint("SyntheticAccessor")
                override fun onScrolled(recyclerView: RecyclerView, dx: Int, dy: Int) {
                    // Example: on a 2000 px screen the parent's top button shows once the summed
                    // dy reaches 4000 and hides again below that.
                    scrollOffset += dy.toLong()
                    if (scrollOffset >= DisplayUtils.getScreenHeight(activity) * 2) {
                        setParentTabBarVisibility(View.VISIBLE)
                        scrolledFarEnough = true
                    } else if (scrollOffset < DisplayUtils.getScreenHeight(activity) * 2) {
                        setParentTabBarVisibility(View.GONE)
                        scrolledFarEnough = false
                    }
                    // RecyclerView also calls onScrolled with dy 0 after a layout pass, so this
                    // runs once after new data without the user scrolling.
                    if (autoPlayEnabled) {
                        collectPlayableVideos()
                        autoPlayEnabled = false
                    }
                }
            })
    }

    override fun initData() {
        super.initData()
        categoryConfig =
            arguments?.getParcelable<DiscoverCategoryConfig>(categoryConfigKey)
        rvDiscoverSydeVo.addItemDecoration(
            LastItemInBottomDecoration()
        )
        val mAdapter = SydeVoAdapter(goodsList)
        mAdapter.setLoadMoreView(CommonLoadMoreView())
        // Every tap is reported first. A video tap on a row other than the playing one with a URL
        // switches playback after 100 ms; any other tap, including one on the playing video, opens
        // goods detail when recommendGoodsId is not null.
        mAdapter.actionListener = { entity: DiscoverSydeVoEntity, position: Int, isVideoClick: Boolean ->
            ReportManager.getInstance().reportClickEvent(
                ClickReportData(
                    "$discoverPrefix${categoryConfig?.categoryId}",
                    "click",
                    "",
                    entity.seatId,
                    entity.recommendGoodsNameHan,
                    "",
                    ReportHelper.getCurrentPageParams().apply {
                        this["goods_id"] = entity.recommendGoodsId
                        this["goods_commonid"] = entity.recommendGoodsCommonId
                        // Scene, flow, recall and rank fields are sent only with a non-empty
                        // sceneId; missing values become "".
                        if (!entity.sceneId.isNullOrEmpty()) {
                            this["scene_id"] = entity.sceneId
                            this["service_flow"] = entity.serviceFlow ?: ""
                            this["recall_method"] = entity.recallMethod ?: ""
                            this["rank_method"] = entity.rankMethod ?: ""
                        }
                    })
            )
            setCurrentPageName("${entity.seatId}")
            if (isVideoClick && !TextUtils.isEmpty(entity.videoUrl) && position != playingPosition) {
                if (playingPosition != -1) {
                    stopVideoAt(playingPosition)
                }
                ijkVideoView.postDelayed({
                    playVideoAt(position)
                }, 100L)
            } else {
                entity.recommendGoodsId?.let {
                    GoodsDetailActivity.start(
                        activity, it, FromPageInfo(
                            "discover_recommend",
                            fromSeatId = entity.seatId
                        ),
                        loadingFrameworkEntity = GoodsDetailLoadingFrameworkEntity(
                            entity.recommendGoodsImageUrl, entity.recommendGoodsName
                        ),
                        orderOriginInfo = OrderOriginInfo(
                            sceneId = entity.sceneId ?: "",
                            serviceFlow = entity.serviceFlow,
                            recallMethod = entity.recallMethod,
                            rankMethod = entity.rankMethod
                        )
                    )
                }
            }
        }
        // Asks for the next page when five items from the end remain; the result arrives through
        // moreGoodsList.
        mAdapter.setPreLoadNumber(5)
        mAdapter.setLoadMoreView(CommonLoadMoreView())
        mAdapter.setOnLoadMoreListener({
            viewModel.loadGoodsPage(isRefresh = false, isLoadMore = true)
        }, rvDiscoverSydeVo)
        // The like action waits for login, then sends the row position as the id that
        // operateResult uses to find the row.
        mAdapter.positionListener = { entity: DiscoverSydeVoEntity, position: Int ->
            LoginManager.doAfterLoginComplete(requireContext()) {
                entity.recommendGoodsCommonId?.let {
                    viewModel.operateGoods(position, it)
                }
            }
        }

        // The adapter reports visibility changes of the playing item; true advances to the next
        // video.
        mAdapter.visibilityListener = { isVisible ->
            if (isVisible) {
                playNextVideo()
            }
        }
        rvDiscoverSydeVo?.adapter = mAdapter
        mAdapter.finishInitialize()
        // adapter must be assigned before any observer or scroll callback touches it; ijkVideoView
        // is read from the adapter after finishInitialize.
        adapter = mAdapter
        ijkVideoView = mAdapter.ijkVideoViewNew
        // The retry button undoes what LoadStateObserver did, showing the list and hiding the
        // failure view, then reloads from the start.
        refresh.setOnClickListener {
            discoverRefresh.visibility = View.VISIBLE
            discoverFailed.visibility = View.GONE
            autoPlayEnabled = true
            playingPosition = -1
            viewModel.loadGoodsPage(
                isRefresh = true,
                isLoadMore = false
            )
        }
        // Both views are padded by the header height so content starts below the header.
        discoverRefresh
            .setPadding(0, getHeaderHeight(),0,0)
        discoverFailed
            .setPadding(0, getHeaderHeight(),0,0)
        updateCategoryBackground()
        // 刷新对应位置商品的点赞数
        LiveEventBusHelper.get<Int>("fine_goods_short_video_look")
            .observe(this, Observer { position ->
                if (position < goodsList.size && position >= 0) {
                    val commonId =
                        (goodsList[position] as DiscoverSydeVoEntity).recommendGoodsCommonId
                    viewModel.loadLikeNum(commonId ?: "")
                }
            })
    }


    override fun loadData() {
        viewModel.loadGoodsPage(isRefresh = true, isLoadMore = false)
    }

    @SuppressLint("InflateParams")
    override fun observeData() {
        viewModel.apply {
            // Observers are bound to the activity's lifecycle, so they live as long as the
            // activity and not only this fragment's view.
            goodsList.observe(requireActivity(), Observer {
                // Contents are replaced in place so the adapter keeps sharing this list, then
                // visible videos are scanned again.
                this@DiscoverSydeVoFragment.goodsList.clear()
                this@DiscoverSydeVoFragment.goodsList.addAll(it)
                adapter.setNewData(this@DiscoverSydeVoFragment.goodsList)
                collectPlayableVideos()
            })

            moreGoodsList.observe(requireActivity(), Observer { moreGoodsList ->
                this@DiscoverSydeVoFragment.goodsList.addAll(moreGoodsList)
                // Start index adds the header count. Example: 20 goods, 10 more and one header
                // give a size of 30 and an insert at 30 - 10 + 1 = 21 for 10 rows.
                adapter.notifyItemRangeInserted(this@DiscoverSydeVoFragment.goodsList.size - moreGoodsList.size + adapter.headerLayoutCount, moreGoodsList.size)
            })

            loadState.observe(requireActivity(), LoadStateObserver(this, this@DiscoverSydeVoFragment))

            loadingMore.observe(requireActivity(), Observer { loadingMore ->
                this@DiscoverSydeVoFragment.discoverRefresh
                    .setRefreshing(loadingMore)
            })

            pagingState.observe(requireActivity(), Observer {
                adapter.setLoadMoreStatus(it)
            })

            operateResult.observe(requireActivity(), Observer<NormalOperateResultEntity> {
                if (it.operateSuccess) {
                    // operateId is the position given in positionListener and indexes goodsList
                    // directly.
                    val entity = this@DiscoverSydeVoFragment.goodsList[it.operateId.toInt()] as DiscoverSydeVoEntity?
                    entity?.likedState = 1
                    entity?.isLiked = "1"
                    entity?.apply {
                        // The count is parsed and incremented, so "12" becomes "13".
                        likeNumber = (likeNumber?.toInt()?.plus(1)).toString()
                    }
                    this@DiscoverSydeVoFragment.goodsList[it.operateId.toInt()] = entity as MultiItemEntity
                    // Payload 0 asks for a partial rebind of the row.
                    adapter.notifyItemChanged(it.operateId.toInt(), 0)
                }
            })

            refreshing.observe(requireActivity(), Observer {
                discoverRefresh.setRefreshing(it)
            })
        }
    }

    /**
     * Reads the state from the model rather than the argument. Only empty and error switch to the
     * failure view; no other state restores the list, which is left to the retry button.
     */
    private inner class LoadStateObserver constructor(
        private val model: DiscoverSydeVoViewModel,
        private val fragment: DiscoverSydeVoFragment
    ) :
        Observer<LoadContentStatus> {

        override fun onChanged(t: LoadContentStatus) {
            if (model.loadState.value == LoadContentStatus.DEFAULT_EMPTY || model.loadState.value == LoadContentStatus.DEFAULT_ERROR) {
                fragment.discoverRefresh.visibility = View.GONE
                fragment.discoverFailed.visibility = View.VISIBLE
            }
        }

    }

    override fun onClick(v: View?) {

    }

    override fun getViewModelClass(): Class<DiscoverSydeVoViewModel> =
        DiscoverSydeVoViewModel::class.java

    override fun getLayoutId(): Int = R.layout.fragment_discover_fine_goods

    override fun isLazyLoad(): Boolean = true

    /**
     * Stores the name in MyApplication.pendingToken unless it is empty.
     */
    private fun setCurrentPageName(name: String) {
        if (name != "") {
            MyApplication.pendingToken = name
        }
    }


    /**
     * Marks the row as playing and rebinds it so the adapter starts its video. A row without a URL
     * changes nothing; a bad index or cast is swallowed and playingPosition is kept.
     */
    fun playVideoAt(position: Int) {
        try {
            val posData =
                (goodsList[position] as DiscoverSydeVoEntity)
            if (!TextUtils.isEmpty(posData.videoUrl)) {
                posData.playingState = 1
                goodsList[position] = posData
                adapter.notifyItemChanged(position, 0)
                playingPosition = position
            }
        } catch (e: Exception) {
        }
    }

    /**
     * Jumps without scroll events, so the offset, top button and flag are reset here by hand
     * before videos are scanned again.
     */
    fun scrollToPosition(position: Int) {
        rvDiscoverSydeVo.scrollToPosition(position)
        scrollOffset = 0L
        setParentTabBarVisibility(View.GONE)
        scrolledFarEnough = false
        stopVideoAt(playingPosition)
        collectPlayableVideos()
    }

    fun setParentTabBarVisibility(visibility: Int) {
        // Requires the parent to be a DiscoverFragment; with no parent nothing happens.
        if (parentFragment != null) {
            (parentFragment as DiscoverFragment).setTopButtonVisibility(visibility)
        }
    }


    /**
     * Reads the row at position but writes back and rebinds at playingPosition. With -1 the first
     * list access throws and the catch leaves everything as it was.
     */
    fun stopVideoAt(position: Int) {
        try {
            val posData =
                (goodsList[position] as DiscoverSydeVoEntity)
            posData.playingState = 0
            goodsList[playingPosition] = posData
            adapter.notifyItemChanged(playingPosition, 0)
        } catch (e: Exception) {
        }
    }

    private fun getCategoryType(categoryBg: String): Int {
        // Example: "" gives default, "http..." gives image, "#fff" (4 chars) or "#ff0000" (7)
        // gives colour, and "#ff00" (5) or "red" gives default.
        if (TextUtils.isEmpty(categoryBg)) return typeDefault
        if (categoryBg.startsWith("http"))
            return typeImage
        // 以 #开头，4位/7位/9位
        return if (categoryBg.startsWith("#") && (categoryBg.length == 4 || categoryBg.length == 7 || categoryBg.length == 9)) typeColor else typeDefault
    }

    /**
     * Only height is checked. getGlobalVisibleRect returns false when nothing is shown; a 300 px
     * view with 280 px visible gives false.
     */
    fun isViewFullyVisible(view: View): Boolean {
        val location = Rect()
        return if (view.getGlobalVisibleRect(location)) {
            val visibleHeight = location.bottom - location.top
            visibleHeight >= view.height
        } else false
    }

    companion object Factory {
        private const val discoverPrefix = "discover_"
        private const val categoryConfigKey = "category_config"

        /**
         * Packs the id, background and name into one DiscoverCategoryConfig read back in initData,
         * and stores the seat id used by startTracking.
         */
        fun newInstance(
            classId: String,
            className: String,
            bg_config: String,
            seatId: String
        ): DiscoverSydeVoFragment {
            val fragment = DiscoverSydeVoFragment()
            val bundle = Bundle()
            bundle.putParcelable(
                categoryConfigKey,
                DiscoverCategoryConfig(classId, bg_config, className)
            )
            bundle.putString("seat_id", seatId)
            bundle.putString("class_name", className)
            fragment.arguments = bundle
            return fragment
        }
    }

}
