/*
 * Shows a vertical, full-screen pager of short videos. A single video view is moved into whichever
 * ViewPager2 page is selected, and each page's own views carry the like, favorite, share, buy and
 * add-to-cart actions. The list comes from the view model's LiveData: the first batch builds the
 * adapter in setVideoList, later batches are appended, and a request for more starts when the user
 * nears the end. Actions that need login store a pending action and goods id, then reload that
 * single video after login so its observer can finish the action. A one-time guide nudges the
 * pager's inner RecyclerView down and back until the screen is touched, and page enter and exit
 * reports are sent on page change, pause and resume.
 */
package com.kotlin.ui.discover.discovertakelook.activity

import android.content.Context
import android.content.Intent
import android.graphics.Color
import android.view.Gravity
import android.view.MotionEvent
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.core.content.ContextCompat
import androidx.lifecycle.Observer
import androidx.recyclerview.widget.RecyclerView
import androidx.viewpager2.widget.ViewPager2
import com.airbnb.lottie.LottieAnimationView
import xyz.doikki.videoplayer.player.AndroidMediaPlayer
import xyz.doikki.videoplayer.player.BaseVideoView as VideoView
import com.kotlin.api.domain.discover.DiscoverLookDetailData
import com.kotlin.api.domain.discover.DiscoverTakeLookEntity
import com.kotlin.base.BaseVmActivity
import com.kotlin.common.bus.LiveEventBusHelper
import com.kotlin.common.dialog.spec.OpenSpecChooseDialogMethod
import com.kotlin.common.dialog.spec.SpecChooseDialogFragment
import com.kotlin.common.dialog.spec.model.GoodsSku
import com.kotlin.page.FromPageInfo
import com.kotlin.ui.discover.discovertakelook.adapter.ShortVideoLookAdapter
import com.kotlin.ui.discover.discovertakelook.videocache.VideoCacheManager
import com.kotlin.ui.discover.discovertakelook.player.controller.ShortVideoController
import com.kotlin.ui.discover.discovertakelook.player.utils.ViewParentUtils
import com.kotlin.ui.discover.discovertakelook.video.controllerview.VodControlView
import com.kotlin.ui.discoveractivity.takelook.TakeALookActivity
import com.kotlin.ui.goodsdetail.GoodsDetailActivity
import com.kotlin.ui.goodsdetail.entity.GoodsDetailLoadingFrameworkEntity
import com.kotlin.ui.login.utils.LoginManager
import com.kotlin.ui.order.makeorder.MakeOrderActivity
import com.kotlin.ui.order.makeorder.bean.MakeOrderGoodsInfoBean
import com.kotlin.utils.SpPrefsUtils
import com.kotlin.utils.dpToPx
import com.veldadex.mobimarketsim.R
import com.veldadex.mobimarketsim.analytics.ReportHelper
import com.veldadex.mobimarketsim.analytics.ReportParams
import com.veldadex.mobimarketsim.report.model.ClickReportData
import com.veldadex.mobimarketsim.report.model.PageReportData
import com.veldadex.mobimarketsim.report.model.TemplateReportData
import com.veldadex.mobimarketsim.selfview.BazirimTextView
import com.veldadex.mobimarketsim.ui.shoppingcart.CartItemStore
import com.veldadex.mobimarketsim.ui.shoppingcart.bean.CartItem
import com.veldadex.mobimarketsim.utils.share.ShareCallback
import com.veldadex.mobimarketsim.utils.share.SharePopup
import com.umeng.socialize.media.UMImage
import com.umeng.socialize.media.UMWeb
import app.prefs.AppPrefsFlags
import app.util.ContextUtils
import kotlinx.android.synthetic.main.activity_discover_short_video.*
import java.lang.ref.WeakReference
import java.text.DecimalFormat
import android.animation.Animator
import androidx.appcompat.app.AppCompatActivity
import com.jeremyliao.liveeventbus.LiveEventBus
import com.kotlin.ui.discover.discovertakelook.adapter.ShortVideoLookAdapter.ShortVideoLookItem
import com.kotlin.ui.discover.discovertakelook.video.widget.ShortView
import com.veldadex.mobimarketsim.analytics.ReportManager
import com.veldadex.mobimarketsim.utils.DisplayUtils

/**
 * 短视频播放activity
 */
class DiscoverShortVideoActivity : BaseVmActivity<DiscoverTakeLookViewModel>() {

    /**
     * Holds the guide timing and its pixel step, the intent extra keys, and the pendingAction
     * codes. The three ACTION values only need to differ from each other.
     */
    companion object {
        /**
         * Delay between guide steps. With GUIDE_SCROLL_STEP at 20, each step moves the pager 20
         * px, so the guide runs as a quick series of small scrolls.
         */
        const val GUIDE_DELAY_MS = 1L
        const val GUIDE_STATE_UP = 0
        const val GUIDE_STATE_DOWN = 1
        const val GUIDE_SCROLL_STEP = 20
        private const val EXTRA_FROM_PAGE_INFO = "from_page_info_key"
        private const val EXTRA_DISCOVER_CLASS_ID = "discover_class_id"
        private const val EXTRA_GOODS_COMMONID = "discover_goods_commonid"
        private const val EXTRA_NEED_ENTER_TAKE_LOOK = "is_need_enter_take_look_activity"
        private const val VIDEO_PLAY_PREFIX = "video_play_"
        private const val ACTION_NONE = 0x10000
        private const val ACTION_COLLECT = 1
        private const val ACTION_LIKE = 16

        /**
         * Does nothing when context is null. All four values go in as extras, and initData reads
         * back a null class id or goods id as an empty string.
         */
        fun start(context: Context?, discoverClassId: String?, discoverGoodsCommonid: String?,
            isNeedEnterTakeLookActivity: Boolean? = false, fromPageInfo: FromPageInfo?) {
            context?.let {
                val intent = Intent(it, DiscoverShortVideoActivity::class.java)
                intent.putExtra(EXTRA_FROM_PAGE_INFO, fromPageInfo)
                intent.putExtra(EXTRA_GOODS_COMMONID, discoverGoodsCommonid)
                intent.putExtra(EXTRA_DISCOVER_CLASS_ID, discoverClassId)
                intent.putExtra(EXTRA_NEED_ENTER_TAKE_LOOK, isNeedEnterTakeLookActivity)
                it.startActivity(intent)
            }
        }

    }

    /** from 页面相关信息 */
    private lateinit var fromPageInfo: FromPageInfo
    /**
     * ViewPager2内部的RecyclerView
     */
    private lateinit var mViewPagerImpl: RecyclerView
    /**
     * 视频播放view
     */
    private val videoView by lazy { VideoView<AndroidMediaPlayer>(this) }
    /**
     * One controller is shared by every page. playVideoAt adds the selected page's overlay and
     * seek control to it as control components.
     */
    private val controller by lazy { ShortVideoController(this) }
    /**
     * Released in onDestroy, together with the player.
     */
    private val cacheManager by lazy { VideoCacheManager.getInstance(this) }

    /**
     * 是否有更多数据
     */
    private var hasMore = false

    /**
     * 是否可点赞
     */
    private var likeEnabled = true

    /**
     * 是否可收藏
     */
    private var favoriteEnabled = true

    /**
     * 是否需要更新点赞或者收藏
     */
    private var pendingAction = ACTION_NONE

    /**
     * 需要更新点赞或者收藏的视频commonId
     */
    private var pendingGoodsCommonid: String? = null

    /**
     * 当前视频是否刚开始播放
     */
    private var videoReady = true

    // true once playback has completed, so the next preparing state counts as a replay
    private var isReplayReady = false

    /**
     * 当前页索引
     */
    private var currentPosition = 0
    /**
     * 上一页索引
     */
    private var previousPosition = 0
    /**
     * 滑动偏移量
     */
    private var scrollOffset = 0
    /**
     * 引导状态
     */
    private var guideState = GUIDE_STATE_DOWN
    /**
     * 引导是否激活
     */
    private var guideActive = false
    /**
     * 引导是否开始
     */
    private var guideStarted = false
    /**
     * 引导偏移量
     */
    private var guideOffset = 70f.dpToPx().toInt()

    /**
     * Backing list of the adapter, assigned in setVideoList. onBackPressed and the report methods
     * check isInitialized first because they can run before the first batch arrives.
     */
    private lateinit var videoAllList: MutableList<DiscoverTakeLookEntity>

    /**
     * 引导任务
     */
    private var guideTask = GuideRunnable(this)

    override fun getLayoutId(): Int {
        return R.layout.activity_discover_short_video
    }

    override fun isImmersive(): Boolean {
        return true
    }

    fun isFullScreen(): Boolean {
        return true
    }

    override fun dispatchTouchEvent(ev: MotionEvent?): Boolean {
        // Any touch ends the guide. If the guide has not been marked as shown yet, startGuide
        // marks it and scrolls the pager back to where it started.
        if (!SpPrefsUtils.getValue(SpPrefsUtils.HAVE_SHORT_VIDEO_GUIDE, false)) {
            startGuide()
        }
        // 开始滑动 隐藏第一页引导
        hideFirstItemGuide()
        // 隐藏引导
        val guideMarginLayout: ViewGroup.MarginLayoutParams = clGuide.layoutParams as ViewGroup.MarginLayoutParams
        // A negative bottom margin equal to guideOffset pushes the guide overlay below the screen.
        // The touch event is then passed on unchanged.
        guideMarginLayout.bottomMargin = -guideOffset
        clGuide.layoutParams = guideMarginLayout
        return super.dispatchTouchEvent(ev)
    }

    override fun initView() {
        // Falls back to empty page info when no extra was passed, so the first reportVideoEnter
        // then sends an empty from-seat id.
        fromPageInfo = intent.getParcelableExtra(EXTRA_FROM_PAGE_INFO) ?: FromPageInfo("", "", "")
        pendingGoodsCommonid = null
        pendingAction = ACTION_NONE
        // setSwipeBackEnable(false): the base activities have no swipe-back to turn off
    }

    override fun initListener() {
        ivClose.setOnClickListener { onBackPressed() }
    }

    override fun initData() {
        hasMore = false
        // hasMore stays false until the list observer sets it. This keeps onPageSelected from
        // starting a load-more before the first batch has arrived.
        viewModel.getVideoList(true,
            intent.getStringExtra(EXTRA_DISCOVER_CLASS_ID) ?: "",
            intent.getStringExtra(EXTRA_GOODS_COMMONID) ?: "")
    }

    override fun getViewModelClass(): Class<DiscoverTakeLookViewModel> {
        return DiscoverTakeLookViewModel::class.java
    }

    override fun onBackPressed() {
        // When the screen was not opened with the take-look flag, back just closes it. Otherwise
        // it opens TakeALookActivity with the current video's goods id and seat id.
        if (!intent.getBooleanExtra(EXTRA_NEED_ENTER_TAKE_LOOK, false)) {
            finish()
        } else {
            if (this::videoAllList.isInitialized) {
                try {
                    val data = videoAllList[currentPosition]
                    TakeALookActivity.start(this, intent.getStringExtra(EXTRA_DISCOVER_CLASS_ID) ?: "", FromPageInfo("$VIDEO_PLAY_PREFIX${data.goodsId}",
                            null, data.seatId))
                    finish()
                } catch (expt: Exception) {
                    // Any failure while reading the current entry, such as an index outside the
                    // list, still closes the screen.
                    finish()
                }
            } else {
                finish()
            }
        }
    }

    override fun onDestroy() {
        // The base teardown runs first. The player is released, queued guide steps are cancelled,
        // and the cache manager is released last.
        super.onDestroy()
        videoView.release()
        stopGuide()
        // 释放视频缓存
        cacheManager.release()
    }

    override fun onPause() {
        super.onPause()
        // Pause and resume are paired. Each pause ends the current video's page report and each
        // resume starts it again, and both return early when no list exists yet.
        videoView.pause()
        reportVideoExit(currentPosition)
    }

    override fun onResume() {
        super.onResume()
        videoView.resume()
        reportVideoEnter(currentPosition)
    }

    override fun observeViewModel() {
        with(viewModel) {
            loading.observe(this@DiscoverShortVideoActivity, Observer {
                // The loading result is treated as the favorite outcome and the liked result as
                // the like outcome. Both reach onFavoriteLikeResult, which only touches the page
                // showing currentPosition.
                onFavoriteLikeResult(favorite = it)
            })
        }

        with(viewModel) {
            liked.observe(this@DiscoverShortVideoActivity, Observer {
                onFavoriteLikeResult(like = it)
            })
        }

        with(viewModel) {
            goodsIdEvent.observe(this@DiscoverShortVideoActivity, Observer { })
        }

        // 发现页视频滑动列表回调
        with(viewModel) {
            // The first batch replaces the whole list and rebuilds the adapter. hasMore is taken
            // from the same response.
            takeLookList.observe(this@DiscoverShortVideoActivity, Observer {
                it.discoverVideoData?.let { data ->
                    // 设置videoPlayer信息
                    setVideoList(data.toMutableList())
                }
                // 记录是否有更多数据
                hasMore = it.hasMore
            })
        }

        // 发现页视频滑动列表回调 上拉加载更多
        with(viewModel) {
            // Appends in place and notifies only the inserted range, so the current page and the
            // player are left as they are. Example: with 10 items and 5 arriving, this calls
            // notifyItemRangeInserted(10, 5).
            moreTakeLookList.observe(this@DiscoverShortVideoActivity, Observer {
                it.discoverVideoData?.let { data ->
                    val prevSize = videoAllList.size
                    videoAllList.addAll(data)
                    val pageAdapter = viewPager.adapter
                    ((pageAdapter) as? ShortVideoLookAdapter)?.notifyItemRangeInserted(prevSize, data.size)
                }
                hasMore = it.hasMore
            })
        }

        // 单个视频回调
        with(viewModel) {
            // Handles the single video reloaded after login. The entry with the same goodsCommonid
            // is replaced and its page is rebound with a payload.
            lookEntity.observe(this@DiscoverShortVideoActivity, Observer {
                val index = videoAllList.indexOf(videoAllList.firstOrNull { videoEntity -> videoEntity.goodsCommonid == it.goodsCommonid })
                if (index != -1) {
                    videoAllList[index] = it
                    val pageAdapter = viewPager.adapter
                    ((pageAdapter) as? ShortVideoLookAdapter)?.notifyItemChanged(index, "video change")

                    // If a collect or like was waiting and the fresh entry shows it not yet done
                    // ("0"), the request is sent now. The collect branch reads goodsId and the
                    // favorite state from the entry at currentPosition.
                    when (pendingAction) {
                        ACTION_COLLECT -> {
                            if (videoAllList[index].isFavorite == "0") {
                                val isCollect = videoAllList[currentPosition].isFavorite == "0"
                                val goodsId = videoAllList[currentPosition].goodsId ?: ""
                                viewModel.collectGoods(isCollect, goodsId, intent.getParcelableExtra<FromPageInfo>(EXTRA_FROM_PAGE_INFO))
                            }
                        }
                        ACTION_LIKE -> {
                            if (videoAllList[index].isLike == "0") {
                                val videoId = videoAllList[index].videoId ?: ""
                                viewModel.likeVideo(videoId)
                            }
                        }
                    }
                    // Pending state is cleared only when a matching entry was found. If no entry
                    // matches, the pending action stays set.
                    pendingAction = ACTION_NONE
                    pendingGoodsCommonid = null
                }
            })
        }

        // 是否需要显示loading
        with(viewModel) {
            requesting.observe(this@DiscoverShortVideoActivity, Observer {
                // requesting and submitting both drive the same progress indicator.
                setProgressVisible(it)
            })
        }

        // 展示sku详细信息
        with(viewModel) {
            lookDetail.observe(this@DiscoverShortVideoActivity, Observer {
                // A goods detail response opens the spec dialog in the mode that the detail data
                // carries.
                showSpecChooseDialog(it)
            })
        }
        // 添加购物车回调
        with(viewModel) {
            addCartResult.observe(this@DiscoverShortVideoActivity, Observer {
                // On success this posts a cart refresh on the event bus, shows a toast and adds
                // the item to the local CartItemStore.
                if (it.operateSuccess) {
                    // 加入购物车成功
                    LiveEventBusHelper.post("shopping_cart_need_refresh", true)
                    ContextUtils.showToastById(this@DiscoverShortVideoActivity, R.string.add_shopping_cart_success_text)
                    CartItemStore.getInstance().addItem(CartItem(it.operateId, it.goodsPrice, it.goodsInActivityId, it.count, false))
                }
            })
        }

        // dialog loading
        with(viewModel) {
            submitting.observe(this@DiscoverShortVideoActivity, Observer {
                setProgressVisible(it)
            })
        }
    }

    /**
     * 更新收藏和点赞
     */
    private fun onFavoriteLikeResult(like: Boolean? = null, favorite: Boolean? = null) {
        // Walks the pages currently attached to the inner RecyclerView and matches the item tag's
        // videoIndex against currentPosition. Every page root must carry a ShortVideoLookItem tag,
        // or the cast throws. A true result is posted to the view's queue, while a false result
        // updates at once.
        val childCount = mViewPagerImpl.childCount
        for (childIndex in 0 until childCount) {
            val childView = mViewPagerImpl.getChildAt(childIndex)
            val itemView = childView.tag as ShortVideoLookItem
            if (itemView.videoIndex == currentPosition) {
                val contentView = itemView.shortView
                if (like == true) {
                    contentView.post { updateLike(itemView = itemView) }
                } else if (like == false) {
                    updateLike(false, itemView)
                }

                if (favorite == true) {
                    ContextUtils.showToastById(this@DiscoverShortVideoActivity, R.string.short_vedio_collection_success)
                    contentView.post { updateFavorite(itemView = itemView) }
                } else if (favorite == false) {
                    ContextUtils.showToastById(this@DiscoverShortVideoActivity, R.string.short_vedio_collection_cancel)
                    updateFavorite(false, itemView)
                }
            }
        }
    }

    /**
     * 播放/拖动进度时隐藏操作按钮
     */
    private fun hideOperatingGroup(isHide: Boolean) {
        // Uses the same tag lookup as onFavoriteLikeResult. It hides the current page's action
        // buttons while the seek bar is dragged (isHide true) and shows them again afterwards.
        val childCount = mViewPagerImpl.childCount
        for (childIndex in 0 until childCount) {
            val childView = mViewPagerImpl.getChildAt(childIndex)
            val item = childView.tag as ShortVideoLookItem
            if (item.videoIndex == currentPosition) {
                item.shortView.setGroupAllOperatingVisible(!isHide)
            }
        }
    }

    /**
     * 结束引导, 回滚偏移
     */
    private fun startGuide() {
        // Ends the guide. It stores the shown flag first so later touches skip this, removes
        // queued steps, then undoes the scroll. Example: after three down steps scrollOffset is
        // 60, so the pager scrolls by -60; with an offset of 0 nothing moves.
        if (this::mViewPagerImpl.isInitialized) {
            SpPrefsUtils.putValue(SpPrefsUtils.HAVE_SHORT_VIDEO_GUIDE, true)
            stopGuide()
            mViewPagerImpl.post {
                if (scrollOffset > 0) {
                    mViewPagerImpl.scrollBy(0, -scrollOffset)
                } else {
                    mViewPagerImpl.scrollBy(0, scrollOffset)
                }
            }
        }
    }

    /**
     * 开始引导滑动
     */
    fun startGuideAnimation() {
        // Restarts cleanly if the guide is already running. It resets the offset to 0 and the
        // direction to down, then queues the first step; if the inner RecyclerView is not set yet,
        // the flags are raised but no step is queued.
        if (guideActive) {
            stopGuide()
        }
        guideStarted = true
        guideActive = true
        scrollOffset = 0
        guideState = GUIDE_STATE_DOWN
        if (this::mViewPagerImpl.isInitialized) {
            mViewPagerImpl.postDelayed(guideTask, GUIDE_DELAY_MS)
        }
    }

    /**
     * 停止引导
     */
    fun stopGuide() {
        // Clearing guideActive makes any step already running return without scrolling.
        // removeCallbacks drops the step still waiting in the queue.
        guideActive = false
        if (this::mViewPagerImpl.isInitialized) {
            mViewPagerImpl.removeCallbacks(guideTask)
        }
    }

    /**
     * 隐藏第一页引导
     */
    private fun hideFirstItemGuide() {
        // Touches can arrive before setVideoList assigns the inner RecyclerView, so return early
        // in that case.
        if (!this::mViewPagerImpl.isInitialized) {
            return
        }
        val count = mViewPagerImpl.childCount
        for (childIndex in 0 until count) {
            val childView = mViewPagerImpl.getChildAt(childIndex)
            val item = childView.tag as ShortVideoLookItem
            // 停止第一项引导动画
            if (item.videoIndex == 0) {
                // Only the page for index 0 has its guide icon hidden.
                item.ivGuide.visibility = View.GONE
            }
        }
    }

    /**
     * 显示sku选择dialog
     */
    private fun showSpecChooseDialog(data: DiscoverLookDetailData) {
        // 容错 防止空数据
        if (videoAllList[currentPosition].goodsCommonid == null) {
            return
        }
        // Falls back to add-to-cart when the detail data names no dialog type.
        val openSpecChooseDialogType = data.openSpecChooseDialogType ?: OpenSpecChooseDialogMethod.ADD_SHOPPING_CART
        val goodsId = data.goodsInfoApiData?.goodsInfo?.goodsId
        SpecChooseDialogFragment.newInstance(openSpecChooseDialogType,
                goodsId,
                data.goodsSpecApiData,
                data.goodsInfoApiData?.goodsInfo?.goodsCommonId).let {
            // Both listeners run only after login, through doWhenLogin. Buy-now opens the order
            // screen with the chosen sku and count.
            it.buyNowListener = { sku, count ->
                doWhenLogin { openMakeOrder(sku, count) }
            }
            it.addToCartListener = { sku, count ->
                doWhenLogin {
                    if (sku.skuPrice.isEmpty()) {
                        // An empty sku price is filled from the goods price in the detail data
                        // before the cart request is sent.
                        sku.skuPrice = data.goodsInfoApiData?.goodsInfo?.goodsPrice.toString()
                    }
                    viewModel.addShoppingCart(null, sku, count, FromPageInfo("recommend_seesee", "", "${videoAllList[currentPosition].seatId}"))
                }
            }
            it.showSpecDialog(supportFragmentManager, this@DiscoverShortVideoActivity)
        }
    }

    /**
     * 订单详情
     */
    private fun openMakeOrder(sku: GoodsSku, count: Int) {
        // Builds a one-item order with an empty address id. The source seat id comes from the
        // current video.
        MakeOrderActivity.start(context = this,
                addressId = "",
                makeOrderGoodsInfoList = arrayOf(MakeOrderGoodsInfoBean(sku.skuId, count)),
                orderFromSource = FromPageInfo("recommend_seesee", "", videoAllList[currentPosition].seatId))
    }

    /**
     * 设置视频信息
     */
    private fun setVideoList(discoverVideoData: MutableList<DiscoverTakeLookEntity>) {
        // Keeps the given list itself as the adapter's backing list, so later appends and
        // replacements show up through the notify calls. Entering page 0 is reported here, before
        // the pager is filled.
        videoAllList = discoverVideoData
        reportVideoEnter(0)
        val adapter = ShortVideoLookAdapter(videoAllList, 0).apply {
            // 设置关闭/分享/点赞等功能
            onClose = { finish() }

            // 分享
            onShare = {
                val info = videoAllList[currentPosition]
                val share = SharePopup(this@DiscoverShortVideoActivity,
                        object : ShareCallback(this@DiscoverShortVideoActivity, ShareCallback.ShareTarget.GOODS) {})
                val web = UMWeb(info.goodsShareUrl)
                if (info.goodsImage.isNullOrEmpty()) {
                    // Uses a bundled icon as the share thumbnail when the goods has no image.
                    web.setThumb(UMImage(this@DiscoverShortVideoActivity, R.drawable.share_icon))
                } else {
                    web.setThumb(UMImage(this@DiscoverShortVideoActivity, info.goodsImage))
                }
                web.title = info.goodsName
                web.description = "我在好物坊找到了个好东西，快来看看"
                share.shareWeb(web)

                // 统计分享
                val clickMap = ReportHelper.getClickOrExposureMap()
                clickMap["goods_id"] = "${info.goodsId}"
                clickMap["goods_commonid"] = "${info.goodsCommonid}"
                clickMap["video_id"] = "${info.videoId}"
                ReportHelper.getInstance().reportClickEvent(ClickReportData("${info.goodsId}", "click", "", "share", "", "", clickMap))
            }

            // 点赞
            onLike = {
                if (likeEnabled) {
                    // likeEnabled blocks repeated taps until updateLike sets it back to true. When
                    // the flag is false, the tap is stored as ACTION_LIKE for the current
                    // goodsCommonid. After login the single video is reloaded, and the lookEntity
                    // observer finishes the like.
                    if (AppPrefsFlags.isEnabled()) {
                        // 判断点赞状态
                        likeEnabled = false
                        viewModel.likeVideo(videoAllList[currentPosition].videoId ?: "")
                    } else {
                        pendingGoodsCommonid = videoAllList[currentPosition].goodsCommonid
                        pendingAction = ACTION_LIKE
                        LoginManager.doAfterLoginComplete(this@DiscoverShortVideoActivity) { viewModel.getSingleVideo(pendingGoodsCommonid ?: "") }
                    }

                    // 统计点赞
                    val clickMap = ReportHelper.getClickOrExposureMap()
                    // The click report goes out on every tap that passes likeEnabled, whether the
                    // like was sent now or waits for login.
                    clickMap["goods_id"] = "${videoAllList[currentPosition].goodsId}"
                    clickMap["goods_commonid"] = "${videoAllList[currentPosition].goodsCommonid}"
                    clickMap["video_id"] = "${videoAllList[currentPosition].videoId}"
                    ReportHelper.getInstance().reportClickEvent(ClickReportData("${videoAllList[currentPosition].goodsId}", "click", "", "like", "", "", clickMap))
                }
            }

            // 收藏
            onCollection = collection@{

                // favoriteEnabled blocks repeated taps in the same way and is reset in
                // updateFavorite. Blocked taps send no click report either.
                if (!favoriteEnabled) {
                    return@collection
                }
                if (AppPrefsFlags.isEnabled()) {
                    favoriteEnabled = false
                    // isCollect is true while the entry is not favorited ("0"). The same button
                    // therefore adds the favorite on one tap and removes it on the next.
                    val isCollect = videoAllList[currentPosition].isFavorite == "0"
                    val goodsId = videoAllList[currentPosition].goodsId ?: ""
                    viewModel.collectGoods(isCollect, goodsId, intent.getParcelableExtra<FromPageInfo>(EXTRA_FROM_PAGE_INFO))
                } else {
                    pendingGoodsCommonid = videoAllList[currentPosition].goodsCommonid
                    pendingAction = ACTION_COLLECT
                    LoginManager.doAfterLoginComplete(this@DiscoverShortVideoActivity) {
                        viewModel.getSingleVideo(pendingGoodsCommonid ?: "")
                    }
                }

                // 统计收藏
                val clickMap = ReportHelper.getClickOrExposureMap()
                clickMap["goods_id"] = "${videoAllList[currentPosition].goodsId}"
                clickMap["goods_commonid"] = "${videoAllList[currentPosition].goodsCommonid}"
                clickMap["video_id"] = "${videoAllList[currentPosition].videoId}"
                ReportHelper.getInstance().reportClickEvent(ClickReportData("${videoAllList[currentPosition].goodsId}", "click", "", "collection", "", "", clickMap))
            }

            // 购买
            onBuyNow = {
                if (AppPrefsFlags.isEnabled()) {
                    // 判断是否登录 登录走商品详情购买流程 没登录走登录流程
                    viewModel.getGoodsDetail(videoAllList[currentPosition].goodsId, videoAllList[currentPosition].goodsCommonid, OpenSpecChooseDialogMethod.BUY_NOW)
                } else {
                    // Buy and add-to-cart store only the goods id, not a pending action. The
                    // lookEntity observer has no buy branch, so after login only the entry is
                    // refreshed.
                    pendingGoodsCommonid = videoAllList[currentPosition].goodsCommonid
                    LoginManager.doAfterLoginComplete(this@DiscoverShortVideoActivity) {
                        viewModel.getSingleVideo(pendingGoodsCommonid ?: "")
                    }
                }

                // 统计购买
                val clickMap = ReportHelper.getClickOrExposureMap()
                clickMap["goods_id"] = "${videoAllList[currentPosition].goodsId}"
                clickMap["goods_commonid"] = "${videoAllList[currentPosition].goodsCommonid}"
                clickMap["video_id"] = "${videoAllList[currentPosition].videoId}"
                ReportHelper.getInstance().reportClickEvent(ClickReportData("${videoAllList[currentPosition].goodsId}", "click", "", "detail_order", "", "", clickMap))
            }

            // 添加到购物车
            onAddShopCar = {
                if (AppPrefsFlags.isEnabled()) {
                    // 判断是否可添加到购物车
                    if ((videoAllList[currentPosition].canAddShoppingCart ?: 0) == 1) {
                        // Only canAddShoppingCart equal to 1 opens the spec dialog. A null value
                        // counts as 0, and the entry's reason text is shown instead.
                        viewModel.getGoodsDetail(videoAllList[currentPosition].goodsId, videoAllList[currentPosition].goodsCommonid, OpenSpecChooseDialogMethod.ADD_SHOPPING_CART)
                    } else {
                        ContextUtils.showToast(this@DiscoverShortVideoActivity, "${videoAllList[currentPosition].canNotAddShoppingCartReason}", Gravity.CENTER)
                    }
                } else {
                    pendingGoodsCommonid = videoAllList[currentPosition].goodsCommonid
                    LoginManager.doAfterLoginComplete(this@DiscoverShortVideoActivity) {
                        viewModel.getSingleVideo(pendingGoodsCommonid ?: "")
                    }
                }
                // 统计加入购物车
                val clickMap = ReportHelper.getClickOrExposureMap()
                clickMap["goods_id"] = "${videoAllList[currentPosition].goodsId}"
                clickMap["goods_commonid"] = "${videoAllList[currentPosition].goodsCommonid}"
                clickMap["video_id"] = "${videoAllList[currentPosition].videoId}"
                ReportHelper.getInstance().reportClickEvent(ClickReportData("${videoAllList[currentPosition].goodsId}", "click", "", "get_add_cart", "", "", clickMap))
            }

            // 点击商品详情
            onEnterGoodsDetails = {
                // 统计点击商品链接
                val clickMap = ReportHelper.getClickOrExposureMap()
                clickMap["goods_id"] = "${videoAllList[currentPosition].goodsId}"
                clickMap["goods_commonid"] = "${videoAllList[currentPosition].goodsCommonid}"
                clickMap["video_id"] = "${videoAllList[currentPosition].videoId}"
                ReportHelper.getInstance().reportClickEvent(ClickReportData("${videoAllList[currentPosition].goodsId}", "click", "", "goods_link", "", "", clickMap))

                GoodsDetailActivity.start(this@DiscoverShortVideoActivity, videoAllList[currentPosition].goodsId ?: "", FromPageInfo("recommend_seesee", "", "${videoAllList[currentPosition].seatId}"),
                        GoodsDetailLoadingFrameworkEntity(videoAllList[currentPosition].goodsImage, videoAllList[currentPosition].goodsName))
            }

        }

        // currentPosition is reset to 0 together with the new adapter, so selecting page 0 again
        // returns early in onPageSelected.
        viewPager.adapter = adapter
        currentPosition = 0
        viewPager.overScrollMode = View.OVER_SCROLL_NEVER
        // 视频播放切换监听器
        viewPager.registerOnPageChangeCallback(object : ViewPager2.OnPageChangeCallback() {
            override fun onPageSelected(position: Int) {
                super.onPageSelected(position)
                // Re-selecting the playing page does nothing. The first video is started by the
                // post below instead.
                if (position == currentPosition) {
                    return
                }
                previousPosition = currentPosition
                reportVideoExit(currentPosition)
                reportVideoEnter(position)
                // Playback is posted so that it runs after the newly selected page is laid out.
                // playVideoAt then moves currentPosition to that page.
                viewPager.post {
                    // 下滑到下一个播放
                    playVideoAt(currentPosition = position, videoList = videoAllList)
                }

                // 加载更多
                if (position > videoAllList.size - 3 && hasMore) {
                    // Loads more when the selected page is one of the last two: with 10 items,
                    // positions 8 and 9 pass (8 > 7). hasMore is cleared first, so further swipes
                    // do not repeat the request until the response sets it again. When the last
                    // entry has no goodsCommonid, nothing is requested and hasMore stays false.
                    hasMore = false
                    videoAllList.last().goodsCommonid?.let { goodsCommonid ->
                        viewModel.getVideoList(false, intent.getStringExtra(EXTRA_DISCOVER_CLASS_ID)
                                ?: "", goodsCommonid)
                    }
                }
            }
        })

        // 播放第一个视频
        viewPager.post {
            // Starts the first video once the pager is laid out. The guide starts here only if it
            // has never been marked as shown.
            playVideoAt(currentPosition = 0, videoList = videoAllList)
            if (!SpPrefsUtils.getValue(SpPrefsUtils.HAVE_SHORT_VIDEO_GUIDE, false)) {
                startGuideAnimation()
            }
        }

        // ViewPager2's first child is its internal RecyclerView. The guide scrolls it directly,
        // and the page lookups search its attached children.
        mViewPagerImpl = viewPager.getChildAt(0) as RecyclerView
        videoView.setOnStateChangeListener(object : VideoView.SimpleOnStateChangeListener() {
            override fun onPlayStateChanged(playState: Int) {
                // playVideoAt sets videoReady to true, and the first playing state clears it.
                if (playState == VideoView.STATE_PLAYING && videoReady) {
                    videoReady = false
                }
            }
        })
        videoView.setPlayerBackgroundColor(Color.TRANSPARENT)
        videoView.setScreenScaleType(3)
        videoView.setVideoController(controller)
    }

    /**
     * 播放第 i 个视频
     */
    private fun playVideoAt(currentPosition: Int, videoList: List<DiscoverTakeLookEntity>) {
        // Finds the attached page whose tag index matches, releases and detaches the one shared
        // player, and points it at that entry's url (an empty string when null). It then registers
        // the page overlay and its seek control with the controller. If no attached page matches,
        // nothing plays and currentPosition keeps its old value.
        val childCount = mViewPagerImpl.childCount
        for (childIndex in 0 until childCount) {
            val childView = mViewPagerImpl.getChildAt(childIndex)
            val item = childView.tag as ShortVideoLookItem
            if (item.videoIndex == currentPosition) {
                videoView.release()
                ViewParentUtils.removeViewFormParent(videoView)
                videoView.setUrl(videoList[currentPosition].videoUrl ?: "")
                // 视频控制界面
                controller.addControlComponent(item.shortView, true)
                val useView = item.shortView.findViewById<VodControlView>(R.id.vodControlView)
                useView.setTrackingTouchListener { isTracking -> hideOperatingGroup(isTracking) }
                controller.addControlComponent(useView, true)
                // 将播放器加入Item视图中 BaseVideoView Child
                item.playerContainer.addView(videoView, 0)
                videoReady = true

                this.currentPosition = currentPosition
                // 播放
                videoView.start()
            }
        }
    }

    /**
     * 更新点赞
     */
    private fun updateLike(isNeedLike: Boolean = true, itemView: ShortVideoLookItem) {
        // Changes the current entry in place and raises or lowers its count. The label shows the
        // like string at 0, count/10000 with one decimal from 10000 up (12345 shows as "1.2"), and
        // the plain number otherwise. Ends by allowing the next tap.
        val videoEntity = videoAllList[currentPosition]
        videoEntity.isLike = if (isNeedLike) "1" else "0"
        videoEntity.likeNum = if (isNeedLike) videoEntity.likeNum + 1 else videoEntity.likeNum - 1

        val likeView: TextView = itemView.shortView.findViewById<BazirimTextView>(R.id.tvLike)
        likeView.text = if (videoEntity.likeNum == 0) {
            likeView.resources.getString(R.string.like)
        } else if (videoEntity.likeNum >= 10000) {
            "${DecimalFormat(".0").format(videoEntity.likeNum.toFloat() / 10000)}"
        } else {
            "${videoEntity.likeNum}"
        }
        val likeTop = if (isNeedLike) R.drawable.icon_discover_like_sel else R.drawable.icon_discover_like
        likeView.setCompoundDrawablesWithIntrinsicBounds(null, ContextCompat.getDrawable(likeView.context, likeTop),
                null, null)

        likeEnabled = true
    }

    /**
     * 更新收藏
     */
    private fun updateFavorite(isNeedLike: Boolean = true, itemView: ShortVideoLookItem) {
        // Mirrors updateLike for favorites; here isNeedLike means added to favorites. Example:
        // 9999 + 1 = 10000 shows as "1.0". The icon follows the stored isFavorite value, and
        // favoriteEnabled is turned back on at the end.
        val videoEntity = videoAllList[currentPosition]
        videoEntity.isFavorite = if (isNeedLike) "1" else "0"
        videoEntity.cnt = if (isNeedLike) videoEntity.cnt + 1 else videoEntity.cnt - 1

        val collectionView: TextView = itemView.shortView.findViewById<BazirimTextView>(R.id.tvCollection)
        collectionView.text = if (videoEntity.cnt == 0) {
            collectionView.resources.getString(R.string.fav_title)
        } else if (videoEntity.cnt >= 10000) {
            "${DecimalFormat(".0").format(videoEntity.cnt.toFloat() / 10000)}"
        } else {
            "${videoEntity.cnt}"
        }
        val favoriteTop = if (videoEntity.isFavorite == "1") R.drawable.icon_discover_collect_sel else R.drawable.icon_discover_collect
        collectionView.setCompoundDrawablesWithIntrinsicBounds(null, ContextCompat.getDrawable(collectionView.context, favoriteTop),
                null, null)

        favoriteEnabled = true
    }

    /**
     * 点赞动画结束
     */
    private fun onLikeAnimationEndWithUpdate(contentView: LottieAnimationView,
            itemView: ShortVideoLookItem) {
        // Stops and hides the animation, then applies the like as added.
        contentView.cancelAnimation()
        contentView.visibility = View.GONE
        updateLike(true, itemView)
    }

    /**
     * 收藏动画结束
     */
    private fun onFavoriteAnimationEnd(contentView: LottieAnimationView,
            itemView: ShortVideoLookItem) {
        contentView.cancelAnimation()
        contentView.visibility = View.GONE
        updateFavorite(true, itemView)
    }

    /**
     * 进入视频上报
     */
    private fun reportVideoEnter(position: Int) {
        // Starts the page report with the template made of the prefix plus the goods id, carrying
        // fromPageInfo's seat id. fromPageInfo is then cleared, so only the first report carries
        // the incoming seat id. One exposure start follows for each of the five action names;
        // position must lie inside the list.
        if (!this::videoAllList.isInitialized || videoAllList.isEmpty()) {
            return
        }
        val discoverVideoData = videoAllList[position]
        val data = videoAllList[position]

        val template = "${VIDEO_PLAY_PREFIX}${discoverVideoData.goodsId}"
        // 统计进入界面
        val pageMap = ReportHelper.getPageReportDataMap(template, "${fromPageInfo.fromSeatId}")
        pageMap["goods_id"] = "${data.goodsId}"
        pageMap["goods_commonid"] = "${data.goodsCommonid}"
        pageMap["video_id"] = "${data.videoId}"
        ReportHelper.getInstance().reportPageStart(PageReportData("${data.goodsId}", "${data.goodsName}", "video_play", pageMap))

        // 重置视频上报fromSeatId
        fromPageInfo = FromPageInfo("", "", "")

        val map = ReportHelper.getClickOrExposureMap()
        map["goods_id"] = "${data.goodsId}"
        map["goods_commonid"] = "${data.goodsCommonid}"
        map["video_id"] = "${data.videoId}"
        val eventList = listOf("collection", "like", "share", "goods_link", "get_add_cart")
        eventList.forEach {
            ReportHelper.getInstance().reportTemplateStart(TemplateReportData(template, "exposure", it, "", "", map))
        }
    }

    /**
     * 退出视频上报
     */
    private fun reportVideoExit(position: Int) {
        // Mirrors reportVideoEnter. It ends the page report under the same template and sends
        // exposure ends for the same five names.
        if (!this::videoAllList.isInitialized || videoAllList.isEmpty()) {
            return
        }
        val data = videoAllList[position]

        val template = "$VIDEO_PLAY_PREFIX${data.goodsId}"
        ReportHelper.getInstance().reportPageEnd(template)

        val map = ReportHelper.getClickOrExposureMap()
        map["goods_id"] = "${data.goodsId}"
        map["goods_commonid"] = "${data.goodsCommonid}"
        map["video_id"] = "${data.videoId}"
        val eventList = listOf("collection", "like", "share", "goods_link", "get_add_cart")
        eventList.forEach {
            ReportHelper.getInstance().reportTemplateEnd(TemplateReportData(template, "exposure", it, "", "", map))
        }

        viewPager.postDelayed({ }, 100)
    }

    /**
     * 引导滑动的一步
     */
    private fun startGuideScroll() {
        // Runs one guide step through GuideRunnable. DOWN scrolls 20 px per step until
        // scrollOffset reaches guideOffset, then waits 1000 ms and turns UP. UP steps back until
        // the offset is 0 or less, and the overlay's bottom margin follows as scrollOffset minus
        // guideOffset. Example: with guideOffset at 210 px, 11 down steps reach 220 and 11 up
        // steps return to 0.
        mViewPagerImpl.let { view ->
            if (!guideActive) {
                return@let
            }
            if (!guideStarted) {
                return@let
            }
            when (guideState) {
                GUIDE_STATE_UP -> {
                    view.scrollBy(0, -GUIDE_SCROLL_STEP)
                    scrollOffset -= GUIDE_SCROLL_STEP
                    val guideMarginLayout: ViewGroup.MarginLayoutParams = clGuide.layoutParams as ViewGroup.MarginLayoutParams
                    guideMarginLayout.bottomMargin = scrollOffset - guideOffset
                    clGuide.layoutParams = guideMarginLayout
                    if (scrollOffset <= 0) {
                        if (!SpPrefsUtils.getValue(SpPrefsUtils.HAVE_SHORT_VIDEO_GUIDE, false)) {
                            startGuide()
                        }
                        // Once UP finishes, the state flips to DOWN but no further step is queued,
                        // so the guide stops here.
                        guideState = GUIDE_STATE_DOWN
                    } else {
                        view.postDelayed(guideTask, GUIDE_DELAY_MS)
                        guideState = GUIDE_STATE_UP
                    }
                }
                GUIDE_STATE_DOWN -> {
                    view.scrollBy(0, GUIDE_SCROLL_STEP)
                    scrollOffset += GUIDE_SCROLL_STEP
                    val guideMarginLayout: ViewGroup.MarginLayoutParams = clGuide.layoutParams as ViewGroup.MarginLayoutParams
                    guideMarginLayout.bottomMargin = scrollOffset - guideOffset
                    clGuide.layoutParams = guideMarginLayout
                    if (scrollOffset < guideOffset) {
                        guideState = GUIDE_STATE_DOWN
                        view.postDelayed(guideTask, GUIDE_DELAY_MS)
                    } else {
                        guideState = GUIDE_STATE_UP
                        view.postDelayed(guideTask, 1000)
                    }
                }
                else -> {
                    // Any other state value stops the guide instead of scrolling.
                    stopGuide()
                }
            }
        }
    }

    /**
     * 引导runnable
     */
    class GuideRunnable(reference: DiscoverShortVideoActivity) : Runnable {
        /**
         * Holds the activity weakly, so a queued step does not keep a finished activity alive.
         * Once the activity is collected, a run does nothing.
         */
        private val activityRef: WeakReference<DiscoverShortVideoActivity> = WeakReference(reference)
        override fun run() {
            activityRef.get()?.startGuideScroll()
        }
    }

    /**
     * Only hides the animation. The like state is not changed here, unlike
     * onLikeAnimationEndWithUpdate.
     */
    private fun onLikeAnimationEnd(likeAnim: LottieAnimationView, videoItem: ShortVideoLookItem) {
        likeAnim.visibility = View.GONE
    }

    private fun onCollectionAnimationEnd(collection: LottieAnimationView, videoItem: ShortVideoLookItem) {
        collection.visibility = View.GONE
    }

    private fun handleTrackingState(isOperating: Boolean) {
    }

    /**
     * Plays the like animation once on the given page's ShortView unless it is already playing.
     * Its end and its cancel both hide it through onLikeAnimationEnd, and each run adds another
     * listener to the same view.
     */
    class LikeAnimationRunnable(
        private val videoView: ShortView,
        private val videoItem: ShortVideoLookItem,
        private val activity: DiscoverShortVideoActivity,
        private val videoType: Boolean?,
        private val isVideoReady: Boolean?
    ) : Runnable {
        override fun run() {
            val likeAnim = videoView.findViewById<LottieAnimationView>(R.id.lottieLikeAnim)
            var isInAnim=likeAnim.isAnimating
            if (!isInAnim){
                likeAnim.visibility = View.VISIBLE
                likeAnim.repeatCount = 0
                likeAnim.playAnimation()
                likeAnim.addAnimatorListener(object : Animator.AnimatorListener{
                    override fun onAnimationStart(animation: Animator?) {
                    }

                    override fun onAnimationEnd(animation: Animator?) {
                        activity.onLikeAnimationEnd(likeAnim, videoItem)
                    }

                    override fun onAnimationCancel(animation: Animator?) {
                        activity.onLikeAnimationEnd(likeAnim, videoItem)
                    }

                    override fun onAnimationRepeat(animation: Animator?) {
                    }


                })
            }
        }
    }

    /**
     * Forwards each observed string to the "short_vedio_look" channel on the event bus.
     */
    object ShortVideoLookObserver : Observer<String> {
        override fun onChanged(t: String) {
           LiveEventBus.get("short_vedio_look", String::class.java).post(t)
        }
    }


    /**
     * Works like LikeAnimationRunnable for the collection animation, hiding it through
     * onCollectionAnimationEnd.
     */
    class CollectionAnimationRunnable(
        private val videoView: ShortView,
        private val videoItem: ShortVideoLookItem,
        private val activity: DiscoverShortVideoActivity,
        private val videoType: Boolean?,
        private val isVideoReady: Boolean?
    ) : Runnable {
        override fun run() {
            val collection =
                videoView.findViewById<LottieAnimationView>(R.id.lottieCollectionAnim)
            val isInAnim=collection.isAnimating
            if (!isInAnim){
                collection.visibility = View.VISIBLE
                collection.repeatCount = 0
                collection.playAnimation()
                collection.addAnimatorListener(object : Animator.AnimatorListener{
                    override fun onAnimationStart(animation: Animator?) {
                    }

                    override fun onAnimationEnd(animation: Animator?) {
                        activity.onCollectionAnimationEnd(collection, videoItem)
                    }

                    override fun onAnimationCancel(animation: Animator?) {
                        activity.onCollectionAnimationEnd(collection, videoItem)

                    }

                    override fun onAnimationRepeat(animation: Animator?) {
                    }

                })
            }
        }
    }

    /**
     * Sends a page-stop report under the same prefix-plus-goods-id template that reportVideoEnter
     * uses.
     */
    class VideoPlayStatRunnable(private val videoEntity: DiscoverTakeLookEntity) :
        Runnable {
        override fun run() {
            ReportManager.getInstance()
                .reportPageStop(VIDEO_PLAY_PREFIX + videoEntity.goodsId)
        }
    }

    /**
     * Passes seek-bar tracking changes on to the activity's handleTrackingState.
     */
    class VodControlStateListener(private val videoItem: ShortVideoLookItem,private val activity: DiscoverShortVideoActivity,private val currentPosition: Int,private val videoAllList: List<DiscoverTakeLookEntity>) :
        VodControlView.TrackingTouchListener {
        override fun onTrackingStateChanged(isOperating: Boolean) {
            activity.handleTrackingState(isOperating)
        }
    }

    /**
     * Loops the video: a completed playback is replayed at once. Playback completion sets
     * isReplayReady, and the next state other than preparing clears it. A preparing state that
     * follows a completion calls favoriteGoods for the current entry instead.
     */
    class VideoPlayStateListener(private val videoView: VideoView<*>,private val activity: DiscoverShortVideoActivity,private val videoAllList: List<DiscoverTakeLookEntity>) :
        VideoView.SimpleOnStateChangeListener() {
        override fun onPlayStateChanged(playState: Int) {
            if (playState == VideoView.STATE_PREPARING && activity.isReplayReady) {
                activity.viewModel.favoriteGoods(videoAllList[activity.currentPosition].goodsCommonid?:"")
            } else {
                activity.isReplayReady = playState == VideoView.STATE_PLAYBACK_COMPLETED
            }
            if (playState == VideoView.STATE_PLAYBACK_COMPLETED) videoView.replay(true)
            if (playState == VideoView.STATE_PLAYING) {
                // On playing, the width is set to the screen width and the height keeps the
                // video's aspect ratio, capped at the screen height. Example: on a 1080×2340
                // screen a 1280×720 video gets 1080*720/1280 = 607. Without a known video size the
                // full screen height is used.
                val videoParams = activity.videoView.layoutParams
                videoParams.width = DisplayUtils.getScreenWidth(activity)
                videoParams.height = if (videoView.videoSize[0] > 0 && videoView.videoSize[1] > 0) {
                    (DisplayUtils.getScreenWidth(activity) * videoView.videoSize[1] / videoView.videoSize[0])
                        .coerceAtMost(DisplayUtils.getScreenHeight(activity))
                } else {
                    DisplayUtils.getScreenHeight(activity)
                }
                activity.videoView.layoutParams = videoParams
            }
        }
    }
}
