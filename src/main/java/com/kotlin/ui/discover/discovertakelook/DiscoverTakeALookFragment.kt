/*
 * Shows one discover category as a two-column staggered feed of short-video goods, plays a muted
 * preview inside one visible card at a time, and reports exposure, clicks and page views under the
 * page id "discover_" plus the category id. The view model's LiveData fills the shared items list
 * that the adapter renders. A full reload replaces the list and schedules a scan of fully visible
 * video cards into playingPositions; load-more appends a range. playVideo moves the single video
 * view into the chosen card, and completion moves it on to the next scanned card. The base
 * fragment's visibility hooks stop playback and reporting on hide and restart them on show.
 */
package com.kotlin.ui.discover.discovertakelook

import android.annotation.SuppressLint
import android.graphics.Color
import android.graphics.Rect
import android.os.Build
import android.os.Bundle
import android.os.Handler
import android.text.TextUtils
import android.view.View
import android.view.ViewGroup
import android.view.ViewParent
import android.widget.FrameLayout
import android.widget.ImageView
import android.widget.LinearLayout
import androidx.lifecycle.Observer
import androidx.recyclerview.widget.RecyclerView
import androidx.recyclerview.widget.StaggeredGridLayoutManager
import app.util.logTag
import app.util.parseShortHexColor
import com.chad.library.adapter.base.entity.MultiItemEntity
import com.facebook.drawee.backends.pipeline.Fresco
import com.quavoria.widget.media.IjkVideoView
import com.jeremyliao.liveeventbus.LiveEventBus
import com.kotlin.api.domain.discover.DiscoverTakeLookEntity
import com.kotlin.base.BaseVmFragment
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
import com.veldadex.mobimarketsim.common.MyApplication
import com.veldadex.mobimarketsim.common.AppPrefs
import com.veldadex.mobimarketsim.model.DiscoverCategoryConfig
import com.veldadex.mobimarketsim.report.model.ClickReportData
import com.veldadex.mobimarketsim.selfview.BazirimTextView
import com.veldadex.mobimarketsim.selfview.RoundLayout
import com.veldadex.mobimarketsim.selfview.refreshview.XRefreshView
import com.veldadex.mobimarketsim.ui.DiscoverFragment
import com.veldadex.mobimarketsim.ui.Main
import com.veldadex.mobimarketsim.utils.DisplayUtils
import com.veldadex.mobimarketsim.utils.FrescoImageHelper
import com.wp.exposure.RecyclerViewExposureHelper
import kotlinx.android.synthetic.main.fragment_discover_take_a_look.*
import app.decoration.ExposureGoodsDecoration
import app.loadstatus.LoadContentStatus
import java.text.DecimalFormat
import tv.danmaku.ijk.media.player.IMediaPlayer

/**
 * Needs arguments from newInstance; without them categoryConfig stays null and every report id
 * becomes "discover_null", because Kotlin string concatenation renders null as "null".
 */
class DiscoverTakeALookFragment : BaseVmFragment<DiscoverTakeLookViewModel>(), View.OnClickListener {
    /**
     * Background kinds returned by getCategoryType and switched on in updateCategoryBackground.
     */
    private val TYPE_PIC = 1
    private val TYPE_COLOR = 2
    private val TYPE_NONE = 3
    private lateinit var adapter: DiscoverTakeALookAdapter
    private lateinit var layoutManager: StaggeredGridLayoutManager
    private var categoryConfig: DiscoverCategoryConfig? = null
    /**
     * Set by the scroll listener, not by any refresh: true once the list has scrolled at least two
     * screen heights. Only this class can write it.
     */
    var isRefreshing = false
        private set
    /**
     * Login state captured in initViews; refreshOnShow compares it with the current state and
     * reloads the feed when they differ.
     */
    private var operateFlag = false
    override fun getLayoutId(): Int {
        return R.layout.fragment_discover_take_a_look
    }

    override fun isLazyLoad(): Boolean {
        return true
    }

    /**
     * Both branches write the same log line; each exposure start or end is then reported under the
     * category's page id.
     */
    override fun initExposure() {
        exposureHelper = ExposureHelperFactory.createRecyclerViewExposureHelper(rvTakeLookGoodsList, null
        ) { bindExposureData: TemplateExposureReportData, i: Int, isExposure: Boolean ->
            if (isExposure) {
                AppLog.instance.warn(this.logTag(), bindExposureData.toString() + "")
            } else {
                AppLog.instance.warn(this.logTag(), bindExposureData.toString() + "")
            }
            BigDataReporter.reportTemplateExposure(
                isExposure, DISCOVER_PREFIX + categoryConfig?.getCategoryId(), bindExposureData
            )
        }
    }

    /**
     * categoryConfig must be read first, because the click handler, the load-more call, the
     * background setup and all report ids read it.
     */
    override fun initViews() {
        categoryConfig = arguments?.getParcelable(CATEGORY_CONFIG_KEY)
        operateFlag = AppPrefs.getInstance(requireContext()).isLoggedIn()
        rvTakeLookGoodsList.addItemDecoration(ExposureGoodsDecoration())
        rvTakeLookGoodsList.addItemDecoration(LastItemInBottomDecoration())
        (rvTakeLookGoodsList.layoutManager as? StaggeredGridLayoutManager)?.gapStrategy = 0

        // Hard cast: the layout in the XML must use a StaggeredGridLayoutManager, or initViews
        // throws here.
        layoutManager = rvTakeLookGoodsList.layoutManager as StaggeredGridLayoutManager
        adapter = DiscoverTakeALookAdapter(items).apply {
            // Load-more fires when the list is within five items of its end.
            setPreLoadNumber(5)
            setLoadMoreView(CommonLoadMoreView())
            // A null entity is ignored. Otherwise the click is reported with the goods, common and
            // video ids, and then the short-video screen opens at this item's goods common id.
            onItemClick = click@{ entity, _ -> val item = entity ?: return@click
                ReportManager.getInstance().reportClickEvent(
                    ClickReportData(
                        DISCOVER_PREFIX + categoryConfig?.getCategoryId(),
                        "click",
                        "",
                        item.getSeatId(),
                        item.getGoodsName(),
                        "",
                        ReportHelper.getCurrentPageParams().apply {
                            put("goods_id", "${item.getGoodsId()}")
                            put("goods_commonid", "${item.getGoodsCommonid()}")
                            put("video_id", "${item.getVideoId()}")
                        }
                    )
                )
                DiscoverShortVideoActivity.start(
                    requireContext(),
                    categoryConfig?.getCategoryId(),
                    "${item.getGoodsCommonid()}",
                    false,
                    FromPageInfo(DISCOVER_PREFIX + categoryConfig?.getCategoryId(), "", item.getSeatId())
                )
            }
            setLoadMoreView(CommonLoadMoreView())
            // Paging call with isRefresh false and isLoadMore true; a missing category id is sent
            // as an empty string.
            setOnLoadMoreListener({
                  viewModel.loadVideos(false, true, categoryConfig?.getCategoryId() ?: "")
            }, rvTakeLookGoodsList)
        }
        rvTakeLookGoodsList?.setAdapter(adapter)
        adapter.finishInitialize()

        // Retry brings the refresh view back and resets currentPosition and needsPlayCheck, so the
        // next videoList emission rescans and autoplays from scratch.
        discoverFailedRefresh.setOnClickListener {
            discoverRefresh.visibility = View.VISIBLE
            discoverFailed.visibility = View.GONE
            needsPlayCheck = true
            currentPosition = -1
            viewModel.loadVideos(
                    isRefresh = true,
                    isLoadMore = false,
                    classId = categoryConfig?.getCategoryId() ?: ""
            )
        }

        // Pushes the content below the tab bars and status bar measured by getTopInset.
        discoverRefresh.setPadding(0, getTopInset(), 0, 0)
        discoverFailed.setPadding(0, getTopInset(), 0, 0)
        updateCategoryBackground()
        // Created once here and reused for every card; playVideo moves this same instance between
        // containers.
        videoView = IjkVideoView(requireContext())

        LiveEventBusHelper.instance.apply {
            // When another screen posts a goods common id, every item with that id gets its look
            // count bumped, including duplicates. Items with a null id are compared as "", and
            // TextUtils.equals("", null) is false, so a null message matches nothing.
            LiveEventBus.get("short_vedio_look", String::class.java)
                .observe(viewLifecycleOwner, Observer { goodCommonId: String? ->
                    for (i in items.indices) {
                        val entity = items[i] as DiscoverTakeLookEntity
                        val entityGoodsCommonId =
                            if (entity.getGoodsCommonid() == null) "" else entity.getGoodsCommonid()
                        if (TextUtils.equals(entityGoodsCommonId, goodCommonId)) {
                            updateLookNum(i)
                        }
                    }
                })
        }
    }

    @SuppressLint("InflateParams")
    override fun observeData() {
        viewModel.apply {
            // Clears and refills the same list instance the adapter holds. The scan waits 100 ms
            // so the new rows are laid out before getViewByPosition looks for their video views.
            videoList.observe(viewLifecycleOwner, Observer<List<DiscoverTakeLookEntity>> {
                items.clear()
                items.addAll(it)
                needsPlayCheck = true
                adapter.setNewData(items)
                rvTakeLookGoodsList?.postDelayed({
                    refreshPlayingPositions()
                }, 100)
            })

            appendedVideoList.observe(viewLifecycleOwner, Observer<List<DiscoverTakeLookEntity>> { list ->
                items.addAll(list)
                // Start index is the old size plus the header count. Example: 20 items, 10
                // appended, 1 header gives items.size 30, start 30 - 10 + 1 = 21, count 10.
                adapter.notifyItemRangeInserted(items.size - list.size + adapter.headerLayoutCount, list.size)
            })

            loadState.observe(viewLifecycleOwner, Observer<LoadContentStatus> {
                if (loadState.value == LoadContentStatus.DEFAULT_EMPTY ||
                    loadState.value == LoadContentStatus.DEFAULT_ERROR) {
                    // The failure view replaces the list only when there is no data yet, so an
                    // empty or failed load-more keeps the cards already shown.
                    if (viewModel.videoList.value.isNullOrEmpty()) {
                        discoverRefresh.visibility = View.GONE
                        discoverFailed.visibility = View.VISIBLE
                    }
                }
            })

            refreshing.observe(viewLifecycleOwner, Observer {
                discoverRefresh.setRefreshing(it)
            })

            pagingState.observe(viewLifecycleOwner, Observer {
                adapter.setLoadMoreStatus(it)
            })

            // likeCount emits an adapter position, so the count on that card is bumped in place.
            likeCount.observe(viewLifecycleOwner, Observer {
                updateLookNum(it)
            })

            loadMore.observe(viewLifecycleOwner, Observer {
                showLoading(it)
            })
        }
    }

    /**
     * A null config gives a null type; no branch matches, and the background is left unchanged.
     */
    private fun updateCategoryBackground() {
        val backgroundType = categoryConfig?.getCategoryBg()?.let { getCategoryType(it) }
        when (backgroundType) {
            TYPE_PIC -> {
                flPicContainer.visibility = View.VISIBLE
                FrescoImageHelper.loadUri(categoryConfig?.getCategoryBg(), ivCategoryTopBg)
                viewCategoryBottomBg.setBackgroundColor(Color.parseColor(""))
            }
            TYPE_COLOR -> {
                flPicContainer.visibility = View.GONE
                // The same color string tints both the top and bottom background views.
                ivCategoryTopBg.setBackgroundColor(parseShortHexColor(categoryConfig?.getCategoryBg()))
                viewCategoryBottomBg.setBackgroundColor(parseShortHexColor(categoryConfig?.getCategoryBg()))
            }
            TYPE_NONE -> {
                flPicContainer.visibility = View.VISIBLE
                // TYPE_NONE loads a resource URI built from the app's package name instead of a
                // remote image.
                FrescoImageHelper.loadUri(
                        "res://" + MyApplication.getAppContext().packageName + "",
                        ivCategoryTopBg
                )

                viewCategoryBottomBg.setBackgroundColor(Color.parseColor(""))
            }
        }
    }

    /**
     * Loading is driven from retry, pull-to-refresh, load-more and refreshOnShow rather than from
     * here.
     */
    override fun loadData() {
    }

    /** 取消播放并停止上报 */
    fun stopPlaybackAndReport() {
        // Stops the video, restores the current card, pauses exposure tracking and closes the page
        // report. Any exception is swallowed, so hiding the fragment cannot crash.
        try {
            videoView.stopPlayback()
            resetItemView(currentPosition)
            // 停止曝光监听
            exposureHelper?.onInvisible()
            //上报结束
            BigDataReporter.postPageStart(DISCOVER_PREFIX + categoryConfig?.getCategoryId())
            BigDataReporter.endPageReport(DISCOVER_PREFIX + categoryConfig?.getCategoryId())
        } catch (ignored: Exception) {
        }
    }

    /** 启动曝光、重新播放、刷新列表 */
    fun refreshOnShow() {
        // Runs only while Main.currentTab is 2 and at least 1000 ms after the previous run.
        // Example: calls 400 ms apart run only once. The work itself is delayed by 200 ms.
        if (Main.currentTab == 2 && System.currentTimeMillis() - lastRefreshTime >= 1000) {
            lastRefreshTime = System.currentTimeMillis()
            // 延迟200ms执行列表刷新操作
            Handler().postDelayed({
                try {
                    // Resumes the card that was playing before the fragment was hidden.
                    if (currentPosition != -1) playVideo(currentPosition)
                    // 列表为空时再请求一次
                    val videoList = viewModel.videoList.value
                    if (videoList.isNullOrEmpty()) {
                        viewModel.loadVideos(
                                isRefresh = true,
                                isLoadMore = false,
                                classId = categoryConfig?.getCategoryId() ?: "",
                                loadMoreOnly = true
                        )
                    }

                    val reportParams = ReportHelper.getPageParams(DISCOVER_PREFIX + categoryConfig?.getCategoryId())
                    // An empty or null id is stored as "" in ReportHelper but as "0" in the page
                    // params. Example: a null id gives setClassificationId("") and
                    // classification_id "0".
                    ReportHelper.setClassificationId(
                        if (categoryConfig?.getCategoryId().isNullOrEmpty()) "" else categoryConfig?.getCategoryId() ?: ""
                    )
                    reportParams["classification_id"] = if (categoryConfig?.getCategoryId().isNullOrEmpty()) "0"
                        else categoryConfig?.getCategoryId() ?: "0"
                    // The page name is the category name in a string template, so a null name is
                    // reported as "null".
                    BigDataReporter.startPageReport(
                        PageReportData2(
                            "$DISCOVER_PREFIX${categoryConfig?.getCategoryId()}",
                            "${categoryConfig?.getCategoryName()}",
                            "discover",
                            reportParams
                        )
                    )

                    // 重新开始曝光监听
                    exposureHelper?.onVisible()
                    ReportHelper.setSpecialPageSeatId(arguments?.getString("seat_id"))
                    // If the login state changed while the fragment was hidden, the snapshot is
                    // updated and the feed is reloaded.
                    if (operateFlag != AppPrefs.getInstance(requireContext()).isLoggedIn()) {
                        operateFlag = AppPrefs.getInstance(requireContext()).isLoggedIn()
                        viewModel.loadVideos(
                                isRefresh = true,
                                isLoadMore = false,
                                classId = categoryConfig?.getCategoryId() ?: "",
                                loadMoreOnly = true
                        )
                    }
                    // One-shot request from the parent: if it is flagged and its current position
                    // is 0, the flag is cleared and the short-video screen opens for this category
                    // with no goods id. The casts assume the parent is a DiscoverFragment; any
                    // failure is caught by the outer catch.
                    if (parentFragment != null && (parentFragment as DiscoverFragment).skipOffsetCheck) {
                        if ((parentFragment as DiscoverFragment).currentPosition == 0) {
                            (parentFragment as DiscoverFragment).skipOffsetCheck = false

                            DiscoverShortVideoActivity.start(
                                requireContext(),
                                "${categoryConfig?.getCategoryId()}",
                                "",
                                false,
                                FromPageInfo("", "", "")
                            )
                        }
                    }
                } catch (ignored: Exception) {
                }
            }, 200)
        }
    }

    /**
     * Base-fragment hook for becoming hidden to the user.
     */
    override fun onUserInvisible() {
        stopPlaybackAndReport()
    }

    /**
     * Base-fragment hook for becoming visible to the user.
     */
    override fun onUserVisible() {
        refreshOnShow()
    }

    override fun getViewModelClass(): Class<DiscoverTakeLookViewModel> =
        DiscoverTakeLookViewModel::class.java

    override fun onDestroyView() {
        super.onDestroyView()
    }

    /**
     * Created lazily by playVideo and shared by every playback; it calls back into this fragment's
     * state.
     */
    var playerListener: PlayerListener? = null
    /**
     * Time of the last likeVideo call, used to limit that call to at most once per second.
     */
    var lastInfoTime = 0L
    inner class PlayerListener : IMediaPlayer.OnInfoListener,
        IMediaPlayer.OnCompletionListener, IMediaPlayer.OnErrorListener {

        /**
         * Playback finished, so the preview moves on to the next scanned card.
         */
        override fun onCompletion(iMediaPlayer: IMediaPlayer) {
            playNextVideo()
        }

        /**
         * Mutes the player on every info event. At most once per second, and only while a card is
         * playing, it sends the current item's goods common id ("0" if null) and position to
         * likeVideo. Any exception is swallowed.
         */
        override fun onInfo(mediaPlayer: IMediaPlayer, what: Int, extra: Int): Boolean {
            mediaPlayer.setVolume(0f, 0f)
            try {
                if (System.currentTimeMillis() - lastInfoTime > 1000 && currentPosition >= 0) {
                    lastInfoTime = System.currentTimeMillis()
                    // 调用 likeVideo 接口
                    viewModel.likeVideo((items[currentPosition] as DiscoverTakeLookEntity).getGoodsCommonid()?:"0", currentPosition)
                }
            }catch (e:Exception){

            }
            return true
        }

        override fun onError(iMediaPlayer: IMediaPlayer, what: Int, extra: Int): Boolean {
            return false
        }

    }

    /**
     * Set in initExposure and null until then, so every use goes through a safe call.
     */
    private var exposureHelper: RecyclerViewExposureHelper<in TemplateExposureReportData>? = null
    /**
     * Running sum of vertical scroll deltas, set back to 0 only by resetList.
     */
    private var scrolledDistance = 0L
    private lateinit var videoView: IjkVideoView
    var lastRefreshTime = 0L

    override fun bindListeners() {
        // Only pull-to-refresh reloads. It clears the playing position and re-arms the scan, so
        // the fresh list autoplays.
        discoverRefresh.setXRefreshViewListener(object : XRefreshView.RefreshListener {
            override fun onRefresh(isPullRefresh: Boolean) {
                if (isPullRefresh) {
                    needsPlayCheck = true
                    currentPosition = -1
                    viewModel.loadVideos(
                            isRefresh = true,
                            isLoadMore = false,
                            classId = categoryConfig?.getCategoryId() ?: ""
                    )
                }
            }
        })

        rvTakeLookGoodsList.addOnScrollListener(object : RecyclerView.OnScrollListener() {
            @SuppressLint("SyntheticAccessor")
            override fun onScrolled(recyclerView: RecyclerView, dx: Int, dy: Int) {
                scrolledDistance += dy.toLong()
                // Example: with a 2000 px screen, the parent's top button appears once 4000 px
                // have been scrolled and hides again below that. The else branch is the exact
                // complement.
                if (scrolledDistance >= DisplayUtils.getScreenHeight(activity) * 2) {
                    notifyParentFragment(View.VISIBLE)
                    isRefreshing = true
                } else if (scrolledDistance < DisplayUtils.getScreenHeight(activity) * 2) {
                    notifyParentFragment(View.GONE)
                    isRefreshing = false
                }
            }

            override fun onScrollStateChanged(recyclerView: RecyclerView, newState: Int) {
                super.onScrollStateChanged(recyclerView, newState)
                // Image loading is paused while the list moves and resumed once it stops.
                if (newState == RecyclerView.SCROLL_STATE_IDLE) {
                    Fresco.getImagePipeline().resume()
                } else {
                    Fresco.getImagePipeline().pause()
                }
                try {
                    // In single-column mode position 0 is requested directly. playVideo returns
                    // early if playingPositions is empty, so this plays only after an earlier scan
                    // has filled it.
                    if (layoutManager.spanCount == 1) {
                        playVideo(0)
                        return
                    }
                    when (newState) {
                        RecyclerView.SCROLL_STATE_IDLE -> {
                            // Arrays of size 2 match the two spans. The scan range runs from the
                            // smaller first position to the larger last position. Example: first
                            // [4,5] and last [9,8] give 4..9.
                            val firstPositions = layoutManager.findFirstVisibleItemPositions(IntArray(2))
                            val lastPositions = layoutManager.findLastVisibleItemPositions(IntArray(2))
                            playingPositions.clear()

                            val firstPosition =
                                if (firstPositions[0] > firstPositions[1]) firstPositions[1] else firstPositions[0]
                            val lastPosition =
                                if (lastPositions[0] > lastPositions[1]) lastPositions[0] else lastPositions[1]
                            for (i in firstPosition..lastPosition) {
                                // Only cards whose video view is fully on screen are candidates.
                                val playView = adapter.getViewByPosition(i, R.id.video_player)
                                if (playView != null) {
                                    if (isViewVisible(playView)) {
                                        playingPositions.add(i)
                                    }
                                }
                            }
                            // If no card qualified, this index throws, the exception is swallowed,
                            // and nothing plays.
                            playVideo(playingPositions[0])
                        }
                        // While the list is dragged or settling, the playing card is reset so the
                        // video stops.
                        RecyclerView.SCROLL_STATE_DRAGGING, RecyclerView.SCROLL_STATE_SETTLING -> if (currentPosition != -1) resetItemView(
                                currentPosition
                        )
                    }
                } catch (ignored: Exception) {
                }
            }
        })
    }

    /**
     * Shared with the adapter, which received this same instance at construction and in
     * setNewData. Indices here are the positions used by the player and the look counts.
     */
    private var items: MutableList<MultiItemEntity> = ArrayList()

    /**
     * -1 means nothing is playing.
     */
    private var currentPosition = -1 // 当前播放的position
    private var previousPosition = -1 // 上一个播放的position

    /**
     * Fully visible video card positions from the latest scan, in ascending order; playNextVideo
     * cycles through them.
     */
    private var playingPositions: ArrayList<Int> = ArrayList()
    /**
     * Playback is skipped entirely when the last scan found no card, even if a position is given.
     * The previous card is reset before the video view moves into the new card's container.
     */
    private fun playVideo(position: Int) {
        try {
            if (playingPositions.isEmpty()) return

            if (playerListener == null) {
                playerListener = PlayerListener()
            }

            previousPosition = currentPosition
            currentPosition = position

            if (previousPosition >= 0) {
                resetItemView(previousPosition)
            }
            val screenAspect = adapter.getViewByPosition(position, R.id.pscLayout) as RoundLayout
            val imgPlay = adapter.getViewByPosition(position, R.id.iv_play) as ImageView
            val layout = adapter.getViewByPosition(position, R.id.flVideoContainer) as FrameLayout
            screenAspect.visibility = View.VISIBLE
            imgPlay.visibility = View.GONE
            screenAspect.setRoundLayoutRadius(12f)

            // A View can have only one parent, so the video view must be detached before addView,
            // or addView throws IllegalStateException.
            val parent: ViewParent? = videoView.parent
            if (parent is ViewGroup) {
                parent.removeAllViews()
            }
            videoView.release(true)
            layout.removeAllViews()
            videoView.layoutParams =
                ViewGroup.LayoutParams(
                        ViewGroup.LayoutParams.MATCH_PARENT,
                        ViewGroup.LayoutParams.MATCH_PARENT
                )

            layout.addView(videoView)
            videoView.setAspect(0)
            videoView.setRender(2)
            // The cast assumes every item at a playable position is a DiscoverTakeLookEntity; a
            // null URL becomes the string "null".
            val entity = items[position] as DiscoverTakeLookEntity
            videoView.setVideoPath(entity.getVideoUrl() + "")

            if (playerListener == null) {
                playerListener = PlayerListener()
            }

            videoView.apply {
                setOnInfoListener(playerListener)
                setOnCompletionListener(playerListener)
                setOnErrorListener(playerListener)
                start()
            }
        } catch (e: Exception) {

        }
    }

    private fun notifyParentFragment(visibility: Int) {
        // Assumes the parent is a DiscoverFragment.
        if (parentFragment != null) {
            (parentFragment as DiscoverFragment).setTopButtonVisibility(visibility)
        }
    }

    /**
     * True only when the whole height is on screen. Example: a 300 px view with 200 px showing
     * returns false.
     */
    fun isViewVisible(view: View): Boolean {
        val rect = Rect()
        return view.getGlobalVisibleRect(rect) && rect.bottom - rect.top >= view.height
    }

    /**
     * Lets each data load autoplay only once. Retry, pull-to-refresh, new data and resetList set
     * it back to true.
     */
    private var needsPlayCheck = true // 控制是否需要播放检查

    /**
     * Same scan as on scroll idle, but gated by needsPlayCheck and cleared before scanning, so
     * repeated posts do not restart playback.
     */
    private fun refreshPlayingPositions() {
        try {
            if (layoutManager.spanCount == 1) {
                playVideo(0)
                return
            }
            if (!needsPlayCheck) return

            needsPlayCheck = false
            val firstPositions = layoutManager.findFirstVisibleItemPositions(IntArray(2))
            val lastPositions = layoutManager.findLastVisibleItemPositions(IntArray(2))
            playingPositions.clear()

            val firstPosition =
                    if (firstPositions[0] > firstPositions[1]) firstPositions[1] else firstPositions[0]
            val lastPosition =
                    if (lastPositions[0] > lastPositions[1]) lastPositions[0] else lastPositions[1]
            for (i in firstPosition..lastPosition) {
                val playView = adapter.getViewByPosition(i, R.id.video_player)
                if (playView != null) {
                    if (isViewVisible(playView)) {
                        playingPositions.add(i)
                    }
                }
            }
            playVideo(playingPositions[0])
        } catch (ignored: Exception) {

        }
    }

    /**
     * Plays the next position if it was in the last scan; otherwise it returns to the first
     * scanned card. Example: scan [3,4,6], playing 4: 5 is missing, so 3 plays next, and 6 is not
     * reached by completion.
     */
    fun playNextVideo() {
        if (currentPosition >= 0) {
            resetItemView(currentPosition)
        }

        if (playingPositions.contains(currentPosition + 1)) {
            playVideo(currentPosition + 1)
        } else {
            playVideo(playingPositions[0])
        }
    }

    /**
     * Scrolls to the top, clears the distance and the top button, and stops the current card.
     * After 100 ms it re-arms and runs the scan so the top cards autoplay.
     */
    fun resetList() {
        rvTakeLookGoodsList.scrollToPosition(0)
        scrolledDistance = 0
        notifyParentFragment(View.GONE)
        isRefreshing = false
        resetItemView(currentPosition)
        rvTakeLookGoodsList?.postDelayed({
            needsPlayCheck = true
            refreshPlayingPositions()
        }, 100)
    }


    private fun getStatusBarHeight(): Int {
        var statusBarHeight = 0
        // Looks up the platform status bar dimension and returns 0 if the resource is missing.
        val resourceId = resources.getIdentifier("status_bar_height", "dimen", "android")
        if (resourceId > 0) {
            statusBarHeight = resources.getDimensionPixelSize(resourceId)
        }
        return statusBarHeight
    }

    /**
     * Two tab bars of 44 dp and 35 dp plus status bar heights. Example: at density 3, 132 + 105 =
     * 237 px before the status bar is added.
     */
    private fun getTopInset(): Int {
        var heightTab =
            DisplayUtils.dp2px(MyApplication.getAppContext(), 44f) + DisplayUtils.dp2px(
                    MyApplication.getAppContext(),
                    35f
            )
        heightTab += if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            DisplayUtils.getStatusBarHeight()
        } else {
            0
        }
        heightTab += getStatusBarHeight()
        return heightTab
    }

    /**
     * Listener required by the interface; no view is wired to it here.
     */
    override fun onClick(view: View?) {
    }

    /**
     * Examples: "http..." gives TYPE_PIC; "#fff" (length 4), "#ffffff" (7) or "#ffffffff" (9)
     * gives TYPE_COLOR; "#12345" (6) or "" gives TYPE_NONE.
     */
    private fun getCategoryType(content: String?): Int {
        if (TextUtils.isEmpty(content)) {
            return TYPE_NONE
        } else {
            if (content!!.startsWith("http")) {
                return TYPE_PIC
            } else if (content.startsWith("#")) {
                if (content.length == 4 || content.length == 7 || content.length == 9) {
                    return TYPE_COLOR
                }
            }
        }
        return TYPE_NONE
    }

    /**
     * A hidden counter is shown as "1" without changing the entity. An empty counter sets the
     * entity to 1. Otherwise the entity's count is incremented; from 10000 up it is shown divided
     * by 10000 with one decimal. Example: 12345 becomes 1.2345, shown as "1.2".
     */
    private fun updateLookNum(position: Int) {
        try {
            val tvLookFull = adapter.getViewByPosition(position, R.id.tvLookFull) as LinearLayout
            val tvLookNum = adapter.getViewByPosition(position, R.id.tvLookNum) as BazirimTextView
            if (tvLookFull.visibility == View.GONE) {
                tvLookFull.visibility = View.VISIBLE
                tvLookNum.text = "1"
            } else {
                if (tvLookNum.text == null || tvLookNum.text.isEmpty()) {
                    (items[position] as DiscoverTakeLookEntity).setLookNum(1)
                    tvLookNum.text = "1"
                    return
                }
                val lookNum = (items[position] as DiscoverTakeLookEntity).getLookNum() ?: 0
                val nowLookNum = lookNum + 1
                (items[position] as DiscoverTakeLookEntity).setLookNum(nowLookNum)
                if (nowLookNum >= 10000) {
                    tvLookNum.text = "${DecimalFormat(".0").format(nowLookNum / 10000.00f)}"
                } else {
                    tvLookNum.text = "$nowLookNum"
                }
            }
        } catch (ignored: Exception) {
        }
    }

    /**
     * Shows the play icon, hides the video frame, empties the container and stops the player.
     * Off-screen positions have no views, so the casts throw and the reset is silently skipped.
     */
    private fun resetItemView(item: Int) {
        try {
            val screenAspect = adapter.getViewByPosition(item, R.id.pscLayout) as RoundLayout
            val imgPlay = adapter.getViewByPosition(item, R.id.iv_play) as ImageView
            val layout = adapter.getViewByPosition(item, R.id.flVideoContainer) as FrameLayout
            screenAspect.visibility = View.GONE
            imgPlay.visibility = View.VISIBLE
            layout.removeAllViews()
            videoView.apply {
                setVideoPath("")
                stopPlayback()
            }
        } catch (ignored: Exception) {
        }
    }

    companion object Factory {
        private const val DISCOVER_PREFIX = "discover_"
        private const val CATEGORY_CONFIG_KEY = "category_config"

        /**
         * The only way here to attach the arguments initViews and refreshOnShow read: the config
         * parcelable and "seat_id".
         */
        fun newInstance(
            classId: String,
            className: String,
            bgConfig: String,
            seatId: String
        ): DiscoverTakeALookFragment {
            val args = Bundle().apply {
                // Constructor order is id, background, then name, unlike this method's parameter
                // order.
                putParcelable(CATEGORY_CONFIG_KEY, DiscoverCategoryConfig(classId, bgConfig, className))
                putString("seat_id", seatId)
                putString("class_name", className)
            }
            return DiscoverTakeALookFragment().apply {
                arguments = args
            }
        }
    }
}
