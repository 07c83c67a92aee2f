/*
 * Shows a two-span staggered grid of goods videos for one category, loads pages through the view
 * model, and autoplays muted video in the cells that are fully on screen. Data flows from the view
 * model's LiveData into the activity-owned takeLookList, which the lazily built adapter displays;
 * a refresh replaces the list and a load-more appends to it. After each refresh or scroll stop,
 * the visible range is scanned into playingPositions, and one shared IjkVideoView is moved into
 * the chosen cell. currentPosition and previousPosition track which cell holds the player, so that
 * cell can be turned back to its cover picture, while the lifecycle callbacks pause, resume and
 * release the player around page and exposure reporting.
 */
package com.kotlin.ui.discoveractivity.takelook

import android.annotation.SuppressLint
import android.content.Context
import android.content.Intent
import android.graphics.Rect
import android.text.TextUtils
import android.view.View
import android.view.ViewGroup
import android.widget.FrameLayout
import android.widget.ImageView
import android.widget.LinearLayout
import androidx.lifecycle.Observer
import androidx.recyclerview.widget.RecyclerView
import androidx.recyclerview.widget.StaggeredGridLayoutManager
import app.util.logTag
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.entity.MultiItemEntity
import com.facebook.drawee.backends.pipeline.Fresco
import com.quavoria.widget.media.IjkVideoView
import com.kingja.loadsir.core.LoadService
import com.kotlin.api.domain.discover.DiscoverTakeLookEntity
import com.kotlin.base.BaseVmActivity
import com.kotlin.common.bus.LiveEventBusHelper
import com.kotlin.common.paging.CommonLoadMoreView
import com.kotlin.common.paging.LastItemInBottomDecoration
import com.kotlin.common.paging.setLoadMoreStatus
import com.kotlin.common.paging.setRefreshing
import com.kotlin.common.report.ExposureHelperFactory
import com.kotlin.common.report.TemplateExposureReportData
import com.kotlin.page.FromPageInfo
import com.kotlin.report.PageReportData2
import com.kotlin.ui.discover.discovertakelook.activity.DiscoverShortVideoActivity
import com.kotlin.ui.discover.discovertakelook.adapter.DiscoverTakeALookAdapter
import com.kotlin.utils.AppLog
import com.veldadex.mobimarketsim.R
import com.veldadex.mobimarketsim.analytics.ReportHelper
import com.veldadex.mobimarketsim.analytics.ReportManager
import com.veldadex.mobimarketsim.report.BigDataReporter
import com.veldadex.mobimarketsim.common.AppPrefs
import com.veldadex.mobimarketsim.report.model.ClickReportData
import com.veldadex.mobimarketsim.selfview.BazirimTextView
import com.veldadex.mobimarketsim.selfview.RoundLayout
import com.veldadex.mobimarketsim.selfview.refreshview.XRefreshView
import com.wp.exposure.RecyclerViewExposureHelper
import app.decoration.ExposureGoodsDecoration
import app.loadstatus.LoadContentStatus
import java.text.DecimalFormat
import tv.danmaku.ijk.media.player.IMediaPlayer

class TakeALookActivity : BaseVmActivity<DiscoverTakeLookViewModel>() {

    override fun getLayoutId(): Int {
        return R.layout.activity_take_a_look
    }

    override fun isImmersive(): Boolean {
        return true
    }

    override fun getViewModelClass(): Class<DiscoverTakeLookViewModel> {
        return DiscoverTakeLookViewModel::class.java
    }

    // 记录滚动位置，用于手动调整小背景图位置
    var scrollOffset = 0

    // 记录上次切换时间，防止请求过于频繁
    var lastSwitchTime: Long = 0

    /**
     * Read from the launching intent in initView, falling back to a FromPageInfo of three empty
     * strings; its seat id goes into the page-start report sent in onResume.
     */
    private lateinit var fromPageInfo: FromPageInfo

    private var loadService: LoadService<Any>? = null

    override fun initListener() {
        super.initListener()
        findViewById<XRefreshView>(R.id.discoverRefresh).setXRefreshViewListener(object :
            XRefreshView.RefreshListener {

            override fun onRefresh(isPullDown: Boolean) {

                if (isPullDown) {
                    // Only a pull-down refresh does work here. Re-arming isFirstOpen lets the next
                    // data delivery re-scan the visible cells, and setting currentPosition to -1
                    // stops later calls from clearing an index that belonged to the old list.
                    isFirstOpen = true
                    currentPosition = -1
                    val classId = intent.getStringExtra(EXTRA_CLASS_ID)
                    viewModel.loadTakeLook(
                        isRefresh = true,
                        isLoadMore = false,
                        classId = classId ?: ""
                    )
                }
            }
        })
        findViewById<RecyclerView>(R.id.rvTakeLookGoodsList).let {

            it.addOnScrollListener(object : RecyclerView.OnScrollListener() {

                override fun onScrollStateChanged(
                    recyclerView: RecyclerView,
                    newState: Int
                ) {
                    super.onScrollStateChanged(recyclerView, newState)

                    // Fresco's image pipeline is paused for every state other than idle and
                    // resumed on idle, so image loading waits while the list is moving.
                    if (newState == RecyclerView.SCROLL_STATE_IDLE) {
                        //滑动停止：恢复图片加载
                        Fresco.getImagePipeline().resume()
                    } else {
                        //滑动时：暂停图片加载
                        Fresco.getImagePipeline().pause()
                    }

                    // StaggeredGridLayoutManager.VERTICAL is 1, so the first branch covers a
                    // single-span grid. Any exception in this block is swallowed, including
                    // reading playingPositions[0] when no cell was fully visible, and in that case
                    // nothing plays.
                    try {
                        // 使用单列布局时的处理
                        if (layoutManager.spanCount == StaggeredGridLayoutManager.VERTICAL) {

                            playVideo(0)
                            return
                        }

                        if (newState == RecyclerView.SCROLL_STATE_IDLE) {
                            //滚动完成
                            val firstItemPosition = layoutManager.findFirstVisibleItemPositions(IntArray(2))
                            val lastItemPosition = layoutManager.findLastVisibleItemPositions(IntArray(2))
                            // The queue is rebuilt from scratch on every stop, so it holds only
                            // the cells that are fully visible now, in ascending order.
                            playingPositions.clear()
                            val start =
                                if (firstItemPosition[0] > firstItemPosition[1]) firstItemPosition[1] else firstItemPosition[0]
                            val end =
                                if (lastItemPosition[0] > lastItemPosition[1]) lastItemPosition[0] else lastItemPosition[1]
                            for (position in start..end) {

                                val view =
                                    adapter.getViewByPosition(position, 2131233657)
                                // getViewByPosition gives null for rows whose view is not bound,
                                // and those positions are skipped.
                                if (view != null) {
                                    if (isViewFullyVisible(view)) {
                                        playingPositions.add(position)
                                    }
                                }
                            }
                            // The topmost fully visible position starts playing; playVideo itself
                            // reverts whichever cell held the player before.
                            playVideo(playingPositions[0])
                        } else {
                            //正在滚动，清理上一个
                            if ((newState == RecyclerView.SCROLL_STATE_DRAGGING || newState == RecyclerView.SCROLL_STATE_SETTLING) && currentPosition != -1) {
                                // While the list is being dragged or is settling, the playing cell
                                // goes back to its cover picture at once, so no video plays in a
                                // moving cell.
                                clearVideoItem(currentPosition)
                            }
                        }
                    } catch (exception: Exception) {
                    }
                }

                @SuppressLint("SyntheticAccessor")
                override fun onScrolled(
                    recyclerView: RecyclerView,
                    dx: Int,
                    dy: Int
                ) {
                    // scrollOffset sums every dy since creation, and a refresh does not reset it.
                    // Scrolling 300 px down and then 100 px up leaves 200, so the background's top
                    // margin becomes -200 and the image moves with the list content.
                    super.onScrolled(recyclerView, dx, dy)
                    // 累计偏移量
                    scrollOffset += dy

                    // 手动调整背景位置
                    val imageView: ImageView = findViewById(R.id.ivBackground)
                    val layoutParams =
                        imageView.layoutParams as ViewGroup.MarginLayoutParams

                    // 重点：通过负值调整图片偏移量，使其固定在屏幕上
                    layoutParams.topMargin = -scrollOffset
                    // Reassigning layoutParams makes the view lay out again with the changed
                    // margin.
                    imageView.layoutParams = layoutParams
                }
            })
        }

        findViewById<ImageView>(R.id.ivBack).setOnClickListener {
            finish()
        }
    }

    companion object Companion {
        const val EXTRA_FROM_PAGE_INFO = "from_page_info_key"

        /**
         *分类ID
         */
        const val EXTRA_CLASS_ID = "class_id"
        const val PAGE_ID = "seesee_discover"

        /**
         * Does nothing when context is null. A null fromPageInfo is stored as-is and then replaced
         * by an empty FromPageInfo when initView reads it back.
         */
        fun start(context: Context?, classId: String, fromPageInfo: FromPageInfo?) {
            context?.let {
                val intent = Intent(it, TakeALookActivity::class.java)
                intent.putExtra(EXTRA_FROM_PAGE_INFO, fromPageInfo)
                intent.putExtra(EXTRA_CLASS_ID, classId)
                it.startActivity(intent)
            }
        }
    }

    private lateinit var layoutManager: StaggeredGridLayoutManager

    /**
     *属于适配器
     */
    private val adapter: DiscoverTakeALookAdapter by lazy {
        // Created on first access, which initView forces. The block finds the RecyclerView itself
        // to attach load-more and install itself as that list's adapter. setPreLoadNumber(5) lets
        // load-more fire five items before the end.
        DiscoverTakeALookAdapter(takeLookList).apply {
            setPreLoadNumber(5)
            setLoadMoreView(CommonLoadMoreView())
            onItemClick = click@{ entity, _ ->
                val item = entity ?: return@click

                ReportManager.getInstance().reportClickEvent(
                    ClickReportData(
                        PAGE_ID,
                        "click",
                        "",
                        item.seatId,
                        item.goodsName,
                        "",
                        ReportHelper.getCurrentPageParams().apply {
                            put("goods_id", "" + item.goodsId)
                            put("goods_commonid", "" + item.goodsCommonid)
                            put("video_id", "" + item.videoId)
                        }
                    )
                )

                // 进入短视频页
                DiscoverShortVideoActivity.start(
                    this@TakeALookActivity,
                    intent.getStringExtra(EXTRA_CLASS_ID),
                    "" + item.goodsCommonid,
                    false,
                    FromPageInfo(PAGE_ID, "", item.seatId)
                )
            }
            setLoadMoreView(CommonLoadMoreView())
            setOnLoadMoreListener(object : BaseQuickAdapter.RequestLoadMoreListener {

                override fun onLoadMoreRequested() {
                    // Load-more reuses the class id from the intent; a missing extra becomes an
                    // empty string, the same fallback every load call in this class uses.
                    val classId = intent.getStringExtra(EXTRA_CLASS_ID)
                    viewModel.loadTakeLook(
                        isRefresh = false,
                        isLoadMore = true,
                        classId = classId ?: ""
                    )
                }
            }, findViewById<RecyclerView>(R.id.rvTakeLookGoodsList))
            findViewById<RecyclerView>(R.id.rvTakeLookGoodsList)?.let { it.adapter = this }
            finishInitialize()
        }
    }

    override fun initView() {
        fromPageInfo = intent.getParcelableExtra(EXTRA_FROM_PAGE_INFO) ?: FromPageInfo("", "", "")
        findViewById<RecyclerView>(R.id.rvTakeLookGoodsList).addItemDecoration(
            ExposureGoodsDecoration()
        )
        findViewById<RecyclerView>(R.id.rvTakeLookGoodsList).addItemDecoration(
            LastItemInBottomDecoration()
        )

        (findViewById<RecyclerView>(R.id.rvTakeLookGoodsList).layoutManager as? StaggeredGridLayoutManager)
            ?.gapStrategy = 0
        // The gap strategy of 0 set above is GAP_HANDLING_NONE, so cells are not moved between
        // spans after scrolling. This cast assumes the layout declares a staggered grid manager
        // and throws if it does not.
        layoutManager =
            findViewById<RecyclerView>(R.id.rvTakeLookGoodsList).layoutManager as StaggeredGridLayoutManager

        // Reading the lazy property here is what builds the adapter and attaches it to the list.
        adapter
        findViewById<ImageView>(R.id.discoverFailedRefresh).let {
            // The retry button swaps the failure panel back to the refresh view and reloads the
            // first page, with the same resets as a pull-down refresh.
            it.setOnClickListener {
                findViewById<XRefreshView>(R.id.discoverRefresh).visibility = View.VISIBLE
                findViewById<LinearLayout>(R.id.discoverFailed).visibility = View.GONE
                isFirstOpen = true
                currentPosition = -1
                val classId = intent.getStringExtra(EXTRA_CLASS_ID)
                viewModel.loadTakeLook(
                    isRefresh = true,
                    isLoadMore = false,
                    classId = classId ?: ""
                )
            }
        }
        // A single player instance serves the whole screen; playVideo moves it from cell to cell.
        ijkVideoView = IjkVideoView(this)

        // 使用LiveEventBus监听观看事件
        LiveEventBusHelper
            .get<String>("short_vedio_look")
            .observe(this, Observer { fine ->

                val goodsCommonId = fine
                // Every entry whose goodsCommonid equals the broadcast id gets its count raised,
                // so duplicate rows for the same goods are each raised. A null id is compared as
                // an empty string.
                val size = takeLookList.size
                for (i in 0 until size) {
                    val item = takeLookList[i] as DiscoverTakeLookEntity
                    val commonId = item.goodsCommonid ?: ""
                    if (TextUtils.equals(commonId, goodsCommonId)) {
                        incrementLookCount(i)
                    }
                }
            })
    }


    override fun onPause() {
        super.onPause()

        // Reverts the playing cell so its cover shows while the page is away. currentPosition is
        // kept, so onResume can restart the same cell. Any exception thrown here is dropped.
        try {
            // 暂停播放器
            ijkVideoView.pauseVideo()
            clearVideoItem(currentPosition)
            exposureHelper?.onInvisible()

            // 数据上报
            BigDataReporter.endPageReport(PAGE_ID)
            BigDataReporter.postPageStart(PAGE_ID)

        } catch (exception: Exception) {
        }
    }

    /**
     * 第一次加载是否是 isFirstOpen=true
     */
    private var isFirstOpen = true

    /**
     *把用户登录 登出的状态标识记录下来
     */
    private var wasLoggedIn = false

    override fun onResume() {
        super.onResume()
        try {
            // 恢复播放器
            if (currentPosition != -1) {
                // Restarts the cell that was playing at pause time. A value of -1 means nothing
                // has played yet or the list was just refreshed.
                playVideo(currentPosition)
            }

            //如果列表为空进行加载数据
            val takeLookList = viewModel.takeLookList.value
            // An empty or not-yet-loaded list triggers a first-page load on every resume, which
            // also covers the first launch.
            if (takeLookList.isNullOrEmpty()) {
                val classId = intent.getStringExtra(EXTRA_CLASS_ID)
                viewModel.loadTakeLook(
                    isRefresh = true,
                    isLoadMore = false,
                    classId = classId ?: "",
                    true
                )
            }

            BigDataReporter.startPageReport(
                PageReportData2(
                    pageId = PAGE_ID,
                    pageType = "",
                    pageName = PAGE_ID,
                    dataMap = ReportHelper.buildPageParamsWithSeat(
                        PAGE_ID,
                        fromPageInfo.fromSeatId
                    )
                )
            )

            exposureHelper?.onVisible()

            //登录 登出状态发生了变化
            if (wasLoggedIn != AppPrefs.getInstance(this).isLoggedIn) {
                // wasLoggedIn starts as false, so a user who is already logged in causes one extra
                // first-page load on the first resume. After that, the list reloads only when the
                // login state has changed between pauses.
                wasLoggedIn = AppPrefs.getInstance(this).isLoggedIn
                //刷新列表
                val classId = intent.getStringExtra(EXTRA_CLASS_ID)
                viewModel.loadTakeLook(
                    isRefresh = true,
                    isLoadMore = false,
                    classId = classId ?: "",
                    true
                )
            }
        } catch (exception: Exception) {
        }
    }

    override fun onDestroy() {
        // Releases the one shared player; nothing in this class uses it after this point.
        super.onDestroy()
        // 释放播放器
        ijkVideoView.release(true)
    }

    /**
     *监听加载失败的状态
     */
    private inner class FailedStateObserver(
        private val viewModel: DiscoverTakeLookViewModel,
        private val activity: TakeALookActivity
    ) : Observer<LoadContentStatus?> {

        override fun onChanged(loadState: LoadContentStatus?) {
            // The value passed in is not used; the view model's current state is read instead. The
            // failure panel replaces the list only when the state is empty or error and no items
            // are loaded, so a failure while items are already shown leaves the list in place.
            if (viewModel.loadState.value == LoadContentStatus.DEFAULT_EMPTY || viewModel.loadState.value == LoadContentStatus.DEFAULT_ERROR) {
                val takeLookList = activity.viewModel.takeLookList.value
                if (takeLookList.isNullOrEmpty()) {
                    activity.findViewById<XRefreshView>(R.id.discoverRefresh).visibility = View.GONE
                    activity.findViewById<LinearLayout>(R.id.discoverFailed).visibility = View.VISIBLE
                }
            }
        }
    }


    override fun initData() {
        super.initData()
    }

    /**
     * 曝光帮助类
     */
    private var exposureHelper: RecyclerViewExposureHelper<in TemplateExposureReportData>? =
        null

    override fun initExposure() {
        // Both branches log the same text. The exposure flag passed to BigDataReporter is what
        // marks an item as coming into view or leaving it.
        exposureHelper = ExposureHelperFactory
            .createRecyclerViewExposureHelper(
                findViewById<RecyclerView>(R.id.rvTakeLookGoodsList),
                owner = this
            ) { bindExposureData, _, isExposure ->
                if (isExposure) {
                    AppLog.instance.warn(
                        this@TakeALookActivity.logTag(),
                        "$bindExposureData"
                    )
                } else {
                    AppLog.instance.warn(
                        this@TakeALookActivity.logTag(),
                        "$bindExposureData"
                    )

                }
                BigDataReporter.reportTemplateExposure(
                    isExposure, PAGE_ID, bindExposureData
                )
            }
    }

    @SuppressLint("InflateParams")
    override fun observeData() {
        viewModel.apply {
            // Copies the new items into the activity's own list, re-arms isFirstOpen and resets
            // the adapter. The 100 ms delay lets the RecyclerView lay out the new rows, so visible
            // positions and bound views exist when refreshPlayingPositions scans them.
            takeLookList.observe(this@TakeALookActivity, Observer {
                // 刷新数据源
                this@TakeALookActivity.takeLookList.clear()
                this@TakeALookActivity.takeLookList.addAll(it)
                isFirstOpen = true
                adapter.setNewData(this@TakeALookActivity.takeLookList)
                findViewById<RecyclerView>(R.id.rvTakeLookGoodsList)?.postDelayed({
                    refreshPlayingPositions()
                }, 100)
            })
            moreTakeLookList.observe(this@TakeALookActivity, Observer {
                // 更新数据源
                this@TakeALookActivity.takeLookList.addAll(it)
                // The start index counts header rows. With 20 items, 10 new ones and no header,
                // the size becomes 30 and the insert starts at 30 - 10 + 0 = 20 for 10 items.
                // Appended cells join the play queue only after the next scroll stop.
                adapter.notifyItemRangeInserted(this@TakeALookActivity.takeLookList.size - it.size + adapter.headerLayoutCount, it.size)
            })
            loadState.observe(this@TakeALookActivity, FailedStateObserver(this, this@TakeALookActivity))
            refreshing.observe(this@TakeALookActivity, Observer {
                findViewById<XRefreshView>(R.id.discoverRefresh).let { view -> view.setRefreshing(it) }
            })
            loadMoreState.observe(this@TakeALookActivity, Observer {
                adapter.setLoadMoreStatus(it)
            })
            likeCount.observe(this@TakeALookActivity, Observer {
                // The emitted value is used as a list position whose displayed count is raised by
                // one.
                incrementLookCount(it)
            })
            showLoadingMore.observe(this@TakeALookActivity, Observer { show ->
                setProgressVisible(show)
            })
        }
    }

    // 数据源
    private var takeLookList: MutableList<MultiItemEntity> = mutableListOf()

    private lateinit var ijkVideoView: IjkVideoView

    private var playerListener: PlayerListener? = null

    /**
     * 当前位置
     */
    private var currentPosition = -1

    /**
     * 上一个视频的位置
     */
    private var previousPosition = -1

    // 播放器监听
    inner class PlayerListener : IMediaPlayer.OnInfoListener, IMediaPlayer.OnCompletionListener,
        IMediaPlayer.OnErrorListener {

        override fun onCompletion(iMediaPlayer: IMediaPlayer) {
            // When a clip ends, playback moves to the next queued cell or wraps to the first one.
            playNextVideo()
        }

        override fun onInfo(iMediaPlayer: IMediaPlayer, what: Int, extra: Int): Boolean {
            // Every info event mutes the player, so clips play without sound. The 1000 ms window
            // limits like-status checks: an event 600 ms after the last check is ignored, while
            // one 1200 ms later queries the goods at currentPosition.
            iMediaPlayer.setVolume(0f, 0f)
            try {
                if (System.currentTimeMillis() - lastSwitchTime > 1000) {
                    if (currentPosition >= 0) {
                        // 更新切换时间
                        lastSwitchTime = System.currentTimeMillis()

                        // 检查点赞状态
                        viewModel.checkGoodsLike(
                            (takeLookList[currentPosition] as DiscoverTakeLookEntity).goodsCommonid ?: "0",
                            currentPosition
                        )
                    }
                }
            } catch (ignored: Exception) {
            }
            // Returning true marks the info event as handled.
            return true
        }

        /**
         * Playback is not moved to another cell on an error; the current cell stays as it is.
         */
        override fun onError(iMediaPlayer: IMediaPlayer, what: Int, extra: Int): Boolean {
            // 播放错误不进行切换
            return false
        }
    }

    /**
     * 播放下一个视频
     */
    fun playNextVideo() {
        // 清理当前视频项
        if (currentPosition >= 0) {
            clearVideoItem(currentPosition)
        }

        // 检查是否还有下一个可播放的视频
        if (playingPositions.contains(currentPosition + 1)) {
            playVideo(currentPosition + 1)
        } else {
            // 如果没有下一个，从开头播放
            playVideo(playingPositions[0])
        }
    }

    /**
     *清理视频项展示图片
     */
    private fun clearVideoItem(position: Int) {
        // getViewByPosition gives null for a row that is not bound, and the cast then fails and
        // ends the method at once, so none of the later steps, including the pause, run for that
        // call.
        try {
            val rlTakeLookVideoLayout =
                adapter.getViewByPosition(
                    position,
                    R.id.rlTakeLookVideoLayout
                ) as RoundLayout
            val ivTakeLookGoodsPic = adapter.getViewByPosition(
                position,
                R.id.ivTakeLookGoodsPic
            ) as ImageView
            val flVideoView = adapter.getViewByPosition(
                position,
                R.id.flVideoView
            ) as FrameLayout

            // Hiding the video frame and showing the goods picture returns the cell to its cover
            // state; removing the frame's children detaches the shared player.
            rlTakeLookVideoLayout.setVisibility(View.GONE)
            ivTakeLookGoodsPic.setVisibility(View.VISIBLE)

            //释放资源
            flVideoView.removeAllViews()
            // 清空播放源
            ijkVideoView.setVideoPath("")
            // 暂停播放器
            ijkVideoView.pauseVideo()
        } catch (exception: Exception) {

        }
    }

    /**
     * 视屏播放和切换播放
     */
    private fun playVideo(currentPosition: Int) {
        try {
            // With an empty queue the call does nothing, which is why playVideo(0) in the
            // single-span paths starts nothing until a queue exists. The parameter shadows the
            // field, so this.currentPosition is the tracked index.
            if (playingPositions.isNotEmpty()) {
                if (playerListener == null) {
                    playerListener = PlayerListener()
                }
                // The old index is recorded before it is overwritten so that its cell can be
                // reverted. Replaying the same index clears that cell and then sets it up again.
                previousPosition = this.currentPosition
                this.currentPosition = currentPosition
                if (previousPosition >= 0) {
                    clearVideoItem(previousPosition)
                }

                val rlTakeLookVideoLayout =
                    adapter.getViewByPosition(
                        currentPosition,
                        R.id.rlTakeLookVideoLayout
                    ) as RoundLayout
                val ivTakeLookGoodsPic = adapter.getViewByPosition(
                    currentPosition,
                    R.id.ivTakeLookGoodsPic
                ) as ImageView
                val flVideoView = adapter.getViewByPosition(
                    currentPosition,
                    R.id.flVideoView
                ) as FrameLayout

                rlTakeLookVideoLayout.setVisibility(View.VISIBLE)
                ivTakeLookGoodsPic.setVisibility(View.GONE)
                rlTakeLookVideoLayout.setRoundLayoutRadius(12f)
                (ijkVideoView.parent as? ViewGroup)?.removeAllViews()
                ijkVideoView.release(true)
                flVideoView.removeAllViews()
                ijkVideoView.setLayoutParams(
                    ViewGroup.LayoutParams(
                        ViewGroup.LayoutParams.MATCH_PARENT,
                        ViewGroup.LayoutParams.MATCH_PARENT
                    )
                )
                flVideoView.addView(ijkVideoView)
                ijkVideoView.setAspect(0)
                ijkVideoView.setRender(2)

                // 设置视频播放源
                ijkVideoView.setVideoPath((takeLookList[currentPosition] as DiscoverTakeLookEntity).videoUrl + "")
                if (playerListener == null) {
                    playerListener = PlayerListener()
                }
                //设置监听
                ijkVideoView.setOnInfoListener(playerListener)
                ijkVideoView.setOnCompletionListener(playerListener)
                ijkVideoView.setOnErrorListener(playerListener)
                // 开始播放
                ijkVideoView.start()
            }
        } catch (exception: Exception) {
        }
    }

    /**
     * 播放队列
     */
    private var playingPositions: ArrayList<Int> = arrayListOf()

    /**
     * 观看人数加一并刷新显示
     */
    private fun incrementLookCount(position: Int) {
        // Counts change only in bound rows; for an off-screen position the cast fails and the call
        // is skipped. A hidden counter is shown as 1 without touching the entity's lookNum, an
        // empty counter sets lookNum to 1, and otherwise lookNum grows by one.
        try {
            val layoutAllLook =
                adapter.getViewByPosition(position, R.id.layoutAllLook) as LinearLayout
            val tvAllLook =
                adapter.getViewByPosition(position, R.id.tvAllLook) as BazirimTextView
            if (layoutAllLook.getVisibility() == View.GONE) {
                layoutAllLook.setVisibility(View.VISIBLE)
                tvAllLook.setText("1")
            } else {
                if (tvAllLook.text == null || tvAllLook.text!!.isEmpty()) {
                    (takeLookList[position] as DiscoverTakeLookEntity).lookNum = 1
                    tvAllLook.setText("1")
                } else {
                    val lookNum: Int = ((takeLookList[position] as DiscoverTakeLookEntity).lookNum ?: 0) + 1
                    (takeLookList[position] as DiscoverTakeLookEntity).lookNum = lookNum

                    // From 10000 up, the count is shown in units of ten thousand with one decimal.
                    // For example, 12345 becomes 1.2345 and is shown as "1.2", and 9999 plus one
                    // is shown as "1.0".
                    if (lookNum >= 10000) {
                        tvAllLook.setText(
                            DecimalFormat(".0").format(
                                lookNum.toFloat() / 10000
                            ) + ""
                        )
                    } else {
                        tvAllLook.setText(lookNum.toString())
                    }
                }
            }
        } catch (exception: Exception) {
        }
    }

    /**
     * Scans only once per data delivery: the refresh observer sets isFirstOpen to true and this
     * method clears it, so later scans come from the scroll listener. It repeats the idle-state
     * scan, including the single-span shortcut and the swallowed exceptions.
     */
    private fun refreshPlayingPositions() {
        try {
            // 使用单列布局时的处理
            if (layoutManager.spanCount == StaggeredGridLayoutManager.VERTICAL) {

                playVideo(0)
                return
            }

            if (isFirstOpen) {
                isFirstOpen = false
                val firstItemPosition = layoutManager.findFirstVisibleItemPositions(IntArray(2))
                val lastItemPosition = layoutManager.findLastVisibleItemPositions(IntArray(2))
                playingPositions.clear()
                val start =
                    if (firstItemPosition[0] > firstItemPosition[1]) firstItemPosition[1] else firstItemPosition[0]
                val end =
                    if (lastItemPosition[0] > lastItemPosition[1]) lastItemPosition[0] else lastItemPosition[1]
                for (position in start..end) {

                    val view =
                        adapter.getViewByPosition(position, 2131233657)
                    if (view != null) {
                        if (isViewFullyVisible(view)) {
                            playingPositions.add(position)
                        }
                    }
                }
                playVideo(playingPositions[0])
            }
        } catch (exception: Exception) {
        }
    }

    /**
     * 判断视图在屏幕中的高度是否完全可见
     */
    fun isViewFullyVisible(view: View): Boolean {
        // getGlobalVisibleRect returns false when no part of the view is on screen. A 400 px cell
        // cut to 380 px by the screen edge gives 380 < 400 and is left out; only height is
        // checked, so a cell clipped from the side still counts.
        val visibleRect = Rect()

        // 获取视图在屏幕中的可见区域
        if (!view.getGlobalVisibleRect(visibleRect)) {
            return false
        }
        // 判断可见高度是否等于视图高度
        val height = visibleRect.bottom - visibleRect.top
        return height >= view.height
    }
}
