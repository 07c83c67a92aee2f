/*
 * Runs the home screen. It has a top bar with search, sign-in, messages and category entries, and
 * a tab strip driving a pager of channel fragments. A second pager of background fragments is kept
 * scrolled in step with the channel pager, and both sit inside a pull-down view that can open a
 * configured easter-egg target. The view model's LiveData drives the UI: tabStyle builds both
 * pagers from one tab list, easterEggConfig arms or disarms the easter egg, and redemptionEntrance
 * shows a hint the user can dismiss. Most clicks send a report event and record a seat id as the
 * application's pending token, and visibility hooks start and stop exposure tracking and the page
 * report together.
 */
package com.kotlin.ui.main.home

import android.content.Intent
import android.content.res.ColorStateList
import android.graphics.drawable.GradientDrawable
import android.text.TextUtils
import android.view.LayoutInflater
import android.view.ViewGroup
import android.widget.ImageView
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.core.view.isInvisible
import androidx.core.view.isVisible
import androidx.lifecycle.Observer
import androidx.viewpager.widget.ViewPager
import com.veldadex.mobimarketsim.adapter.CategoryPagerAdapter
import app.contract.ResettableCounter
import app.loadstatus.LoadContentStatus
import app.loadstatus.LoadStatusHelper
import app.loadstatus.LoadStatusHelper.getLoadSir
import app.prefs.AppPrefsFlags
import app.util.ContextUtils
import app.util.isValidText
import app.util.logTag
import app.util.parseColorOr
import com.kingja.loadsir.core.LoadService
import com.kotlin.api.domain.activitylist.RedemptionEntranceData
import com.kotlin.api.domain.main.home.EasterEggConfigApiData
import com.kotlin.base.BaseVmFragment
import com.kotlin.common.bus.LiveEventBusHelper
import com.kotlin.common.bus.SearchSettingEntity
import com.kotlin.common.report.TemplateExposureReportData
import com.kotlin.common.report.ExposureHelperFactory.createViewExposureHelper
import com.kotlin.common.view.EasterEggRefreshViewHeader
import com.kotlin.page.FromPageInfo
import com.kotlin.report.PageReportData2
import com.kotlin.ui.activitylist.RedemptionActivity
import com.kotlin.ui.category.CategoryLookActivity
import com.kotlin.ui.login.LoginDefaultActivity
import com.kotlin.ui.login.utils.LoginManager
import com.kotlin.ui.main.home.topbackground.TopBackgroundFragment
import com.kotlin.ui.main.special.SpecialFragment
import com.kotlin.ui.message.MessageCenterActivity
import com.kotlin.ui.order.orderdetail.OrderDetailActivity
import com.kotlin.ui.search.activity.SearchActivity
import com.kotlin.utils.AppLog
import com.kotlin.utils.ImageLoadOptions
import com.kotlin.utils.ImagePermissionUtils
import com.kotlin.utils.JumpConfig
import com.kotlin.utils.JumpRouter
import com.kotlin.utils.SpPrefsUtils
import com.kotlin.utils.dpToPx
import com.kotlin.utils.loadImage
import com.veldadex.mobimarketsim.R
import com.veldadex.mobimarketsim.common.MyApplication
import com.veldadex.mobimarketsim.analytics.ReportHelper
import com.veldadex.mobimarketsim.report.BigDataReporter
import com.veldadex.mobimarketsim.selfview.BazirimTextView
import com.veldadex.mobimarketsim.selfview.popup.PicSelectPopup
import com.veldadex.mobimarketsim.selfview.refreshview.XRefreshView
import com.veldadex.mobimarketsim.selfview.smarttablayout.SmartTabLayout
import com.veldadex.mobimarketsim.ui.CategoryActivity
import com.veldadex.mobimarketsim.ui.Main
import com.veldadex.mobimarketsim.utils.QiyuServiceHelper
import com.qiyukf.unicorn.api.UnreadCountChangeListener
import com.wp.exposure.ViewExposureHelper
import com.wp.exposure.view.ExposureRelativeLayout
import kotlinx.android.synthetic.main.fragment_home.*
import kotlin.jvm.JvmStatic
import kotlin.math.abs
import org.json.JSONObject

/**
 * Implements ResettableCounter by handing getCount and reset to whichever channel fragment the
 * pager currently shows.
 */
class HomeFragment : BaseVmFragment<HomeViewModel>(), ResettableCounter {

    companion object {
        /**
         * Pull distance in pixels, converted from 44dp once when the companion is first used. It
         * splits the pull into a stretching phase and a sliding phase for the top background in
         * onScroll.
         */
        val topOffset = 44f.dpToPx()
        /**
         * Stored in viewModel.searchHint by the redemptionEntrance observer. The close and click
         * handlers of the hint read it back to pick the preference key or the target screen.
         */
        private const val TYPE_REDEMPTION = "type_redemption"
        private const val TYPE_PRE_SELL = "type_pre_sell"

        /**
         * Only a plain constructor call; no arguments are passed to the fragment.
         */
        @JvmStatic
        fun create(): HomeFragment = HomeFragment()

        /** 下拉提示文案切换的步长（彩蛋头部按它的倍数切换提示） */
        @JvmStatic
        fun pullStepHeight(): Int = topOffset.toInt()
    }

    // 特价页面
    private var specialFragments: List<SpecialFragment>? = null
    // 曝光帮助类
    private var exposureHelper: ViewExposureHelper<TemplateExposureReportData>? = null
    // 顶部背景高度
    private var topBackgroundHeight: Int = 0
    // 彩蛋下拉头部
    private var easterEggHeader: EasterEggRefreshViewHeader? = null
    // 加载状态
    private lateinit var mLoadService: LoadService<Any>
    // 当前选中页面下标
    private var selectedPageIndex: Int = -1

    /**
     * 获取当前特价
     */
    private val currentSpecialFragment: SpecialFragment?
        get() = try {
            // Any exception, such as the pager's index running past the list, turns into null.
            // Callers then fall back: getCount yields 0, and scrollToTop and reset do nothing.
            specialFragments?.get(vpSpecial.currentItem)
        } catch (e: Exception) {
            null
        }

    override fun getLayoutId(): Int = R.layout.fragment_home

    override fun getViewModelClass(): Class<HomeViewModel> = HomeViewModel::class.java

    override fun isLazyLoad(): Boolean = true

    /**
     * Returns 0 until the tab style has built the channel fragments.
     */
    override fun getCount(): Int = currentSpecialFragment?.getCount() ?: 0

    override fun initViews() {
        // mLoadService is lateinit and is first set here, so the loadingState observer relies on
        // this having run. The retry block requests the home config and search icon again, and
        // also asks the host for navigation images when it is Main.
        mLoadService = getLoadSir().register(vpSpecial) {
            viewModel.loadHomeConfig()
            viewModel.loadSearchIcon()
            (activity as? Main)?.fetchNavigationImages()
        }
        // The not-logged-in banner shows only while AppPrefsFlags is disabled. The
        // login_status_change event re-evaluates the same rule.
        clNotLoginContainer.isVisible = !AppPrefsFlags.isEnabled()
        // Font size depends on isValidText of the label's current text: 10sp when it passes, 13sp
        // otherwise.
        tvNotLoginTips.textSize = if (tvNotLoginTips.text.toString().isValidText()) 10f else 13f
        // Posted so the heights below are read after layout. topBackgroundHeight becomes the base
        // height that onScroll stretches from.
        vpBackground.post {
            topBackgroundHeight = vpBackground?.height ?: 0
            // New top padding = current padding − (title height − (background height − nav
            // height)) − 8dp. Example with padding 60, title 100, background 300, nav 120 and 8dp
            // = 24px: 300−120 = 180, 100−180 = −80, 60+80−24 = 116.
            val paddingTop = ((titleContainer?.paddingTop ?: 0) -
                    ((titleContainer?.height ?: 0) - ((vpBackground?.height ?: 0) - (llNavContainer?.height ?: 0))) -
                    8f.dpToPx().toInt())
            titleContainer?.setPadding(0, paddingTop, 0, 0)
        }
        // This second post creates the easter-egg header and parks the image one
        // screen-minus-background above its place. Example: screen height 2340 and background 600
        // give easterEggOffset −1740, applied as the image's starting translation.
        vpBackground.post {
            context?.let {
                val header = EasterEggRefreshViewHeader(it)
                easterEggHeader = header
                easterEggRefreshView?.setCustomHeaderView(header)
                easterEggOffset = -(MyApplication.screenHeight - (vpBackground?.height ?: 0)).toFloat()
                ivEastEggImage?.translationY = easterEggOffset
            }
        }
    }

    /**
     * Loads the search words, home config and search icon. The config's tabStyle result is what
     * builds the channel pager.
     */
    override fun loadData() {
        viewModel.loadSearchWords()
        viewModel.loadHomeConfig()
        viewModel.loadSearchIcon()
    }

    override fun bindListeners() {
        // Registered with true here and called again with false in onDestroy. The lazy listener
        // makes both calls pass the same instance.
        QiyuServiceHelper.addUnreadCountListener(unreadCountListener, true)

        // 下拉刷新
        easterEggRefreshView.setXRefreshViewListener(object : XRefreshView.RefreshListener {
            // 底部导航栏透明度变化距离
            private val mainBarDistance = 49f.dpToPx()
            // 预售/兑换提示透明度变化距离
            private val preSellDistance = clPreSellOrRedemption.height + 49f.dpToPx()
            // Pull distance over which the not-logged-in banner's alpha ramps.
            private val notLoginDistance = 100f.dpToPx()
            // Pull distance over which the title and nav fade out and the easter-egg image fades
            // in. Example: 45px of a 90px fade gives alpha 0.5 for both.
            private val fadeDistance = 30f.dpToPx()

            // A false flag means the refresh has ended, so nothing is reloaded.
            override fun onRefresh(needRefresh: Boolean) {
                if (!needRefresh) {
                    return // 刷新结束，不需要再刷新
                }

                // A null tabStyle means the home config never arrived. It is requested again and
                // the refresh ends as failed, because finishRefresh's default takes the
                // refreshFailed branch. Otherwise only the first channel is scrolled to top.
                if (viewModel.tabStyle.value == null) {
                    viewModel.loadHomeConfig()
                    finishRefresh(false)
                } else {
                    // 第一页时回到顶部
                    if (vpSpecial.currentItem == 0) {
                        currentSpecialFragment?.scrollToTop()
                    }
                }
            }

            // offset is the current pull distance in pixels. Every derived alpha, translation and
            // height below is recomputed from it on each call.
            override fun onScroll(percentage: Double, offset: Int) {
                // The image slides down with the pull, starting from its parked position above the
                // screen.
                ivEastEggImage?.translationY = offset.toFloat() + easterEggOffset
                (llNavContainer)?.translationY = offset.toFloat()
                listOf<ViewGroup?>(titleContainer, llNavContainer).forEach { layout ->
                    layout?.alpha = 1 - (offset / fadeDistance)
                }

                // Equals −offset − easterEggOffset, the part of the image still hidden. Example:
                // easterEggOffset −1740 and offset 1700 give 40. With mainBarDistance at 147px,
                // the tab bar alpha is then 40/147 ≈ 0.27. The bar therefore fades only as the
                // image is almost fully revealed.
                val translationY = -(ivEastEggImage?.translationY ?: 0f)
                if (translationY <= mainBarDistance) {
                    (activity as? Main)?.setTabBarAlpha(translationY / mainBarDistance)
                } else {
                    (activity as? Main)?.setTabBarAlpha(1f)
                }


                // Same ramp as the tab bar, but over the hint's height plus 49dp. That height was
                // read once, when this listener object was built.
                if (translationY <= preSellDistance) {
                    clPreSellOrRedemption.alpha = (translationY / preSellDistance)
                } else {
                    clPreSellOrRedemption.alpha = 1f
                }

                // 设置未登录提示,透明控制
                if (translationY <= notLoginDistance) {
                    // Same ramp over notLoginDistance; beyond it the banner stays fully opaque.
                    clNotLoginContainer.alpha = (translationY / notLoginDistance)
                } else {
                    clNotLoginContainer.alpha = 1f
                }

                // 控制彩蛋透明度
                ivEastEggImage?.alpha = offset / fadeDistance

                // 下拉距离不超过 topOffset 时拉伸顶部背景，超过后平移顶部背景
                if (offset <= topOffset) {
                    // While the pull is within topOffset, the background grows instead of moving.
                    // Example: base 600 and offset 100 with topOffset 132 give height 700 and
                    // translation 0.
                    vpBackground?.apply {
                        if (this.translationY != 0f) {
                            setTranslationY(0f)
                        }

                        val lp = layoutParams as ConstraintLayout.LayoutParams
                        lp.height = topBackgroundHeight + offset
                        layoutParams = lp
                    }
                    // Returning here keeps the sliding branch below from also running for short
                    // pulls.
                    return
                }
                // Past topOffset the height freezes at base + topOffset and the extra pull becomes
                // translation. Example: base 600, topOffset 132 and offset 200 give height 732 and
                // translationY 68.
                val currentHeight = (topBackgroundHeight + topOffset).toInt()
                vpBackground?.apply {
                    // Layout params are reassigned only when the height differs, so continued
                    // pulling does not request a new layout every frame.
                    if (height != currentHeight) {
                        val lp = layoutParams as ConstraintLayout.LayoutParams
                        lp.height = currentHeight
                        layoutParams = lp
                    }
                    setTranslationY(offset.toFloat() - topOffset)
                }
            }
        })

        // Fired when the pull reaches the easter egg. The work is delayed by the pull offset plus
        // 500ms.
        easterEggRefreshView.setTriggerEasterEggListener(object : XRefreshView.TriggerEasterEggListener {
            override fun onTriggerEasterEgg(offset: Int) {
                easterEggRefreshView.postDelayed({
                    // Read when the delayed block runs, not when the trigger fires, so it reflects
                    // the latest config or null.
                    val easterEggConfig = viewModel.easterEggConfig.value
                    // 下拉刷新触发彩蛋 设置当前页面id
                    ReportHelper.setPageId("home_head")
                    // 彩蛋跳转
                    context?.apply {
                        // A missing config gives the target type "unknown" and a null target
                        // value.
                        val targetType = easterEggConfig?.easterEggTargetType ?: "unknown"
                        // The trailing block passed to jumpActivity marks the egg as pending and
                        // stops the refresh without the failed state, because refreshFailed is
                        // false.
                        JumpRouter.jumpActivity(this,
                            JumpConfig(
                                targetType,
                                easterEggConfig?.easterEggTargetValue,
                                null,
                                FromPageInfo("home_fresh", "", "${easterEggConfig?.easterEggSeatId}")
                            )
                        ) {
                            easterEggRefreshView?.isEasterEggPending = true
                            finishRefresh(false, false)
                        }
                    }
                    // With no config this passes an empty id, which savePendingToken ignores.
                    savePendingToken(easterEggConfig?.easterEggSeatId ?: "")
                    // 下拉刷新点击上报
                    BigDataReporter.reportClickEvent(
                        "home_fresh",
                        "click",
                        "",
                        "${easterEggConfig?.easterEggSeatId}",
                        "首页下拉图片",
                        "",
                        ReportHelper.getClickOrExposureOverlayDataMap()
                    )
                    // 延迟结束刷新
                    easterEggRefreshView?.postDelayed({
                        // Runs 100ms later whatever jumpActivity did, so the refresh view always
                        // leaves its refreshing state after a trigger.
                        easterEggRefreshView?.isEasterEggPending = true
                        finishRefresh(false, false)
                    }, 100)
                }, offset.toLong() + 500)
            }

        })

        // 消息
        ivMessageIcon.setOnClickListener {
            // Only opening the message center waits for login. The report and the pending token
            // below run straight away on every tap.
            activity?.let { currentActivity ->
                LoginManager.doAfterLoginComplete(currentActivity) {
                    ReportHelper.setPageId("home_head")
                    MessageCenterActivity.STARTER.start(activity, "home_message")
                }
                BigDataReporter.reportClickEvent(
                    "home_head",
                    "click",
                    "",
                    "home_message",
                    "首页消息中心",
                    "",
                    ReportHelper.getClickOrExposureOverlayDataMap()
                )
                // Records the seat id even when the user does not finish logging in.
                savePendingToken("home_message")
            }
        }

        // 拍照/语音搜索
        ivSearchType.setOnClickListener {
            // isShown mirrors photoSearchOpen from the search_type_setting event. When it is true
            // a photo-picker popup opens; when it is false the search page opens and the tap is
            // reported as a voice search.
            if (viewModel.isShown) {
                // 开启状态，弹出对话框
                com.donkingliang.imageselector.utils.ImageSelector.preload(context ?: MyApplication.getAppContext())
                PicSelectPopup(activity).apply {
                    setPhotoClickListener(object : PicSelectPopup.PhotoClickListener {
                        override fun onPhotoClick() {
                            ImagePermissionUtils.pickImage(activity, 16)
                        }
                    })
                    setTakePhotoListener(object : PicSelectPopup.TakePhotoListener {
                        override fun onTakePhotoClick() {
                            ImagePermissionUtils.pickImage(activity, 1)
                        }
                    })
                }.showPopup(clSearchContainer)
                BigDataReporter.reportClickEvent(
                    "home_head",
                    "click",
                    "",
                    "photo_search",
                    "拍照搜索",
                    "",
                    ReportHelper.getClickOrExposureOverlayDataMap()
                )
                savePendingToken("photo_search")
            } else {
                // 没有开启，跳转搜索页
                SearchActivity.start(activity, null, null, null, nvKeyWords.currentKeyWord)
                // Reported as a voice search because this branch is taken whenever photo search is
                // off.
                BigDataReporter.reportClickEvent(
                    "home_head",
                    "click",
                    "",
                    "voice_search",
                    "语音搜索",
                    "",
                    ReportHelper.getClickOrExposureOverlayDataMap()
                )
                savePendingToken("voice_search")
            }
        }

        // 搜索
        clSearchContainer.setOnClickListener {
            // Passes the keyword the flipper currently shows, so the search page can start from
            // it.
            SearchActivity.start(activity, null, null, null, nvKeyWords.currentKeyWord)
            BigDataReporter.reportClickEvent(
                "home_head",
                "click",
                "",
                "home_search",
                "首页搜索框",
                "",
                ReportHelper.getClickOrExposureOverlayDataMap()
            )
            savePendingToken("home_search")
        }

        // 签到
        flSignContainer.setOnClickListener {
            // Uses the latest searchIcon value. Every field falls back to an empty string, so a
            // tap before the icon loads still reports and navigates with empty values.
            val signData = viewModel.searchIcon.value
            val seatId = signData?.seatId ?: ""
            BigDataReporter.reportClickEvent(
                "home_head",
                "click",
                "",
                seatId,
                signData?.targerName ?: "",
                signData?.searchType ?: "",
                ReportHelper.getClickOrExposureOverlayDataMap()
            )
            // An empty seat id leaves the previous pending token in place.
            savePendingToken(seatId)

            context?.let {
                JumpRouter.jumpActivity(it,
                    JumpConfig(signData?.searchType ?: "", signData?.searchValue ?: "", null, FromPageInfo("home_head", "", signData?.seatId ?: "")))
            }
        }

        // Fires when the tab strip is pulled on past its end. It opens CategoryActivity and
        // reports the same home_category seat as the category icon.
        stlSpecialTab.setOnScrollEndStillScrollListener {
            startActivity(Intent(activity, CategoryActivity::class.java))

            BigDataReporter.reportClickEvent(
                "home_head",
                "click",
                "",
                "home_category",
                "首页分类页",
                "",
                ReportHelper.getClickOrExposureOverlayDataMap()
            )
            savePendingToken("home_category")
        }
        // Each tab-strip scroll makes the exposure helper recheck which tracked views are on
        // screen.
        stlSpecialTab.setOnScrollChangeListener { scrollX, oldScrollX ->
            exposureHelper?.onScroll()
        }
        // 分类
        ivCategoryIcon.setOnClickListener {
            // Opens CategoryLookActivity, not the CategoryActivity used by the tab-strip
            // overscroll, but reports the same seat id.
            startActivity(Intent(activity, CategoryLookActivity::class.java))
            BigDataReporter.reportClickEvent(
                "home_head",
                "click",
                "",
                "home_category",
                "首页分类页",
                "",
                ReportHelper.getClickOrExposureOverlayDataMap()
            )
            savePendingToken("home_category")
        }

        // 未登录
        clNotLoginContainer.setOnClickListener {
            LoginDefaultActivity.start(activity)
        }

        // 关闭
        ivCancelHint.setOnClickListener {
            // Hides the hint and stores a closed flag chosen by searchHint. The redemptionEntrance
            // observer checks that flag and returns early on later loads. When no hint type is
            // set, nothing is stored.
            clPreSellOrRedemption.isVisible = false
            when (viewModel.searchHint) {
                TYPE_PRE_SELL -> SpPrefsUtils.putValue(SpPrefsUtils.HAVE_CLOSE_HOME_PRESELL_HINT, true)
                TYPE_REDEMPTION -> SpPrefsUtils.putValue(SpPrefsUtils.HAVE_CLOSE_HOME_REDEMPTION_HINT, true)
                else -> {}
            }
        }
        // 跳转
        clRedemptionHint.setOnClickListener {
            // The target screen follows searchHint. Both branches read activityId and seatId from
            // the latest redemptionEntrance value, with empty strings as fallback.
            when (viewModel.searchHint) {
                TYPE_PRE_SELL -> {
                    BigDataReporter.reportClickEvent(
                        "home_head",
                        "click",
                        "",
                        viewModel.redemptionEntrance.value?.seatId ?: "",
                        viewModel.redemptionEntrance.value?.activityDesc ?: "",
                        "", ReportHelper.getClickOrExposureOverlayDataMap()
                    )
                    // The pre-sale hint opens the order detail for activityId, with home_head as
                    // the source page.
                    OrderDetailActivity.start(
                        activity,
                        viewModel.redemptionEntrance.value?.activityId ?: "",
                        FromPageInfo(
                            "home_head",
                            "",
                            viewModel.redemptionEntrance.value?.seatId ?: "",
                        )
                    )
                }
                TYPE_REDEMPTION -> {
                    BigDataReporter.reportClickEvent(
                        "home_head",
                        "click",
                        "",
                        viewModel.redemptionEntrance.value?.seatId ?: "",
                        viewModel.redemptionEntrance.value?.activityDesc ?: "",
                        "", ReportHelper.getClickOrExposureOverlayDataMap()
                    )
                    // The redemption hint opens the redemption screen for activityId, with the
                    // seat id passed as fromPageSeatId.
                    RedemptionActivity.start(
                        activity,
                        viewModel.redemptionEntrance.value?.activityId ?: "",
                        fromPageSeatId = viewModel.redemptionEntrance.value?.seatId ?: ""
                    )
                }
            }
        }

        vpSpecial.addOnPageChangeListener(object : ViewPager.OnPageChangeListener {
            override fun onPageScrollStateChanged(state: Int) {
                // After a swipe settles, the background pager is snapped to the selected index.
                // Any drift left by the proportional scrolling below is cleared this way.
                if (state == ViewPager.SCROLL_STATE_IDLE) vpBackground.currentItem = selectedPageIndex
            }

            override fun onPageScrolled(
                position: Int,
                positionOffset: Float,
                positionOffsetPixels: Int
            ) {
                // Absolute scroll of the channel pager. Example: position 1 with 540px offset and
                // 1080px pages with no margin gives 540 + 1×1080 = 1620.
                val specialScrollX = positionOffsetPixels + (position * (vpSpecial.width + vpSpecial.pageMargin))

                // Maps the special pager's scroll position onto the background pager in proportion
                // to their page widths, so both move together. With a special page plus margin of
                // 1080 and a background page plus margin of 540, specialScrollX = 1620 gives
                // backgroundScrollX = 810. Integer division drops any remainder.
                val backgroundScrollX = (specialScrollX * (vpBackground.width + vpBackground.pageMargin)) / (vpSpecial.width + vpSpecial.pageMargin)
                // Scrolls only on a change, so repeated callbacks at the same position do no work.
                if (vpBackground.scrollX != backgroundScrollX) {
                    vpBackground.scrollTo(backgroundScrollX, 0)
                }
            }

            // onSelected is called on the previously selected fragment before the index moves.
            // getOrNull skips the first selection, when the index is still −1.
            override fun onPageSelected(position: Int) {
                specialFragments?.getOrNull(selectedPageIndex)?.onSelected()
                selectedPageIndex = position
                // The count of the channel now shown. Main's top icon flag is true when it exceeds
                // twice the screen height.
                val specialCount = getCount()
                (activity as? Main)?.setHomeTopIcon(specialCount > (MyApplication.screenHeight * 2))

                // A missing or short tab list gives null, and the report, seat id and token below
                // then use empty strings.
                val specialTab = try {
                    viewModel.tabStyle.value?.specialTabList?.get(position)
                } catch (e: Exception) {
                    null
                }

                // Pull-down refresh is enabled only on the first channel while its count is 0.
                updatePullRefresh(position == 0 && specialCount == 0)
                BigDataReporter.reportClickEvent(
                    "home_head",
                    "click",
                    "",
                    specialTab?.specialSeatId ?: "",
                    specialTab?.specialName ?: "",
                    "", ReportHelper.getClickOrExposureOverlayDataMap()
                )
                // 保存选中的seatId
                ReportHelper.setSpecialPageSeatId(specialTab?.specialSeatId ?: "")
                savePendingToken(specialTab?.specialSeatId ?: "")
                // True when the tab has a background image or colour. HomeFragmentBgObserver
                // reacts to it.
                viewModel.hintVisible.value = (specialTab?.backgroundImageUrl.orEmpty().isNotEmpty() ||
                        specialTab?.backgroundColor.orEmpty().isNotEmpty())
            }

        })
    }

    override fun observeViewModel() {
        // Each new searchIcon value reloads the sign icon and rebinds its exposure data before the
        // view is added to exposure tracking.
        viewModel.searchIcon.observe(this, Observer {
            // 右上角签到
            ivSearch.loadImage(it.searchImageUrl ?: "")
            flSignContainer.setExposureBindData(
                TemplateExposureReportData(
                    "exposure",
                    it.seatId ?: "",
                    it.targerName ?: "",
                    it.searchType ?: "",
                    ReportHelper.getClickOrExposureOverlayDataMap(),
                    false
                )
            )
            // The guide image shows only when a URL is present and is loaded with 5dp rounded
            // corners.
            if (it.guideImg.isNullOrEmpty()) {
                ivSignGuide.isVisible = false
            } else {
                ivSignGuide.isVisible = true
                ivSignGuide.loadImage(it.guideImg, ImageLoadOptions().apply {
                    radius = 5f.dpToPx().toInt()
                })
            }


            // Added after its exposure data is bound, so a report starting from this call carries
            // the current seat.
            exposureHelper?.addViewToRecordExposure(flSignContainer)
        })

        // A default error also shows a toast. Every status, errors included, is forwarded to
        // mLoadService.
        viewModel.loadingState.observe(this, Observer {
            if (it == LoadContentStatus.DEFAULT_ERROR) {
                activity?.let { it1 -> ContextUtils.showToastById(it1, R.string.connect_failed_go_setting) }
            }
            LoadStatusHelper.showStatus(mLoadService, it)
        })
        // 顶部背景
        viewModel.hintVisible.observe(this, HomeFragmentBgObserver(viewModel,this))
        // 消息
        viewModel.unreadMessage.observe(this, HomeFragmentMessageObserver(viewModel,this))

        // 搜索词
        viewModel.searchWords.observe(this, Observer {
            // A value with null searchWords is ignored. switchTime is in seconds: 3 becomes a
            // 3000ms flip delay.
            if (it.searchWords != null) {
                nvKeyWords.setDelayTime(it.switchTime * 1000)
                nvKeyWords.setTexts(it.searchWords)
                // 开始轮播
                nvKeyWords.startFlipping()
            }
        })
        // 搜索按钮
        viewModel.searchButtonStyle.observe(this, Observer { buttonStyle ->
            if (buttonStyle.searchBtnBgColor.isEmpty()) {
                // An empty colour uses the stock red drawable. Otherwise an 18dp-radius shape is
                // filled with the parsed colour, falling back to the given hex.
                tvSearch.setBackgroundResource(R.drawable.round_solid_search_red_18)
            } else {
                tvSearch.background = GradientDrawable().apply {
                    setColor(buttonStyle.searchBtnBgColor.parseColorOr("#eb1818"))
                    cornerRadius = 18f.dpToPx()
                }
            }
            tvSearch.setTextColor(buttonStyle.searchTextColor.parseColorOr())
        })
        // 样式
        viewModel.tabStyle.observe(this, Observer { style ->
            stlSpecialTab.setSelectedIndicatorColors(style.tabSelectedColor.parseColorOr("#eb1818"))

            // 特价图片
            stlSpecialTab.setCustomTabView(SmartTabLayout.TabProvider { container, position, _ ->
                val view = LayoutInflater.from(context ?: MyApplication.getAppContext())
                    .inflate(R.layout.item_home_list_tab_text, container, false)
                // Each tab view carries exposure data for its own entry in specialTabList, matched
                // by position.
                view.findViewById<ExposureRelativeLayout>(R.id.loadmore_view).setExposureBindData(
                    TemplateExposureReportData(
                        "exposure",
                        style.specialTabList[position].specialSeatId,
                        style.specialTabList[position].specialName,
                        "",
                        ReportHelper.getClickOrExposureOverlayDataMap(),
                        false
                    )
                )
                // A tab shows its image when specialImageUrl is non-empty and its text otherwise;
                // ivTab below uses the opposite visibility.
                val btvTab = view.findViewById<BazirimTextView>(R.id.tab_text).apply {
                    isVisible = !(style.specialTabList[position].specialImageUrl.length > 0)
                }
                val ivTab = view.findViewById<ImageView>(R.id.iv_tab)
                    .apply { isVisible = style.specialTabList[position].specialImageUrl.length > 0 }
                if (style.specialTabList[position].specialImageUrl.length > 0) {
                    ivTab.loadImage(style.specialTabList[position].specialImageUrl)
                } else {
                    // The selected state is listed first because a ColorStateList returns the
                    // first matching entry. The empty state set matches everything and so must
                    // come last.
                    btvTab.setTextColor(
                        ColorStateList(
                            arrayOf(
                                intArrayOf(android.R.attr.state_selected),
                                intArrayOf(),
                            ), intArrayOf(
                                style.tabSelectedColor.parseColorOr("#eb1818"),
                                style.tabNormalColor.parseColorOr("#1b1b1b")
                            )
                        )
                    )
                    btvTab.text = style.specialTabList[position].specialName
                }

                view
            })
            // 特价分类
            val specialFragmentAdapter = CategoryPagerAdapter(
                childFragmentManager,
                style.specialTabList.map {
                    // indexOf compares entries by equality, so an entry equal to the first tab is
                    // also treated as first. Only the first channel gets first exposure; the
                    // others get counting and flow direction enabled.
                    SpecialFragment.newInstance(
                        id = it.specialId,
                        specialName = it.specialName,
                        specialSeatId = it.specialSeatId,
                        defaultText = "",
                        firstExposure = style.specialTabList.indexOf(it) == 0,
                        countEnable = style.specialTabList.indexOf(it) != 0,
                        flowDirectionEnable = style.specialTabList.indexOf(it) != 0,
                        columnSize = 1
                    )
                }.also {
                    // Replaces the list behind currentSpecialFragment and onPageSelected each time
                    // a tab style arrives.
                    specialFragments = it
                }, null
            )

            // 特价背景图
            val backgroundAdapter = CategoryPagerAdapter(
                childFragmentManager,
                style.specialTabList.map {
                    // Built from the same tab list in the same order, so page i of both pagers
                    // belongs to the same tab.
                    TopBackgroundFragment.newInstance(
                        it.backgroundStyle,
                        it.backgroundColor,
                        it.backgroundImageUrl
                    )
                }, null
            )

            vpSpecial.adapter = specialFragmentAdapter
            vpBackground.adapter = backgroundAdapter
            // Keeps every page alive on both pagers, or 1 when no fragments exist.
            vpSpecial.offscreenPageLimit = specialFragments?.size ?: 1
            vpBackground.offscreenPageLimit = specialFragments?.size ?: 1
            // Binds the tab strip to the channel pager, which now has its new adapter.
            stlSpecialTab.setViewPager(vpSpecial)
            // 设置背景
            val currentSpecial = style.specialTabList.getOrNull(0)
            // Sets the first tab's background flag, as onPageSelected does for later tabs.
            viewModel.hintVisible.value = (currentSpecial?.backgroundImageUrl.orEmpty().isNotEmpty() ||
                    currentSpecial?.backgroundColor.orEmpty().isNotEmpty())

            // Adds the tab strip to exposure tracking after its tabs have been rebuilt.
            exposureHelper?.addViewToRecordExposure(stlSpecialTab)
        })

        // Skipped when the value is null or the host is not Main. The fields are copied into a
        // JSON object under snake_case keys.
        viewModel.floatingEntity.observe(this, Observer {
            if (it == null || activity !is Main) return@Observer
            (activity as Main).showFuncFloating(JSONObject().also { json ->
                json.put("id",it.id)
                json.put("type",it.type)
                json.put("title",it.title)
                json.put("floating_type",it.floatingType)
                json.put("floating_value",it.floatingValue)
                json.put("image",it.image)
                json.put("is_show",it.isShow)
                json.put("coordinate_x",it.coordinateX)
                json.put("coordinate_y",it.coordinateY)
                json.put("seat_id",it.seatId)
            })
        })

        // 彩蛋
        viewModel.easterEggConfig.observe(this, Observer<EasterEggConfigApiData?> {
            // No config turns the egg off: the header is told no image loaded, the image is
            // hidden, and −1 is passed as the egg distance.
            if (it == null) {
                easterEggHeader?.easterEggImageLoadSuccess = false
                ivEastEggImage?.isInvisible = true
                // 关闭彩蛋
                easterEggRefreshView?.setEasterEggInfo(-1f)
            } else if (it.easterEggStatus == false) {
                easterEggHeader?.easterEggImageLoadSuccess = false
                ivEastEggImage?.isInvisible = true
                easterEggRefreshView?.setEasterEggInfo(-1f)
                clHomeRoot.setBackgroundColor(it.easterEggDefault_bg.parseColorOr("#FFFFFF"))
            } else {
                // An enabled egg loads its image and passes the absolute parked offset as the egg
                // distance. Example: an offset of −1740 passes 1740.
                ivEastEggImage.setBackgroundColor(it.easterEggDefault_bg.parseColorOr("#FFFFFF"))
                ivEastEggImage.loadImage(it.easterEggImageUrl)
                easterEggHeader?.easterEggImageLoadSuccess = true
                ivEastEggImage?.isVisible = true
                easterEggRefreshView?.setEasterEggInfo(abs(easterEggOffset))
            }
        })

        // 查询活动入口
        viewModel.redemptionEntrance.observe(this, Observer<RedemptionEntranceData> {
            // For trade and pre_sale entries, the observer returns early when the user has already
            // closed that hint. Any other type hides the hint and stops here.
            when (it.activityType) {
                "trade" -> if (SpPrefsUtils.getValue(SpPrefsUtils.HAVE_CLOSE_HOME_REDEMPTION_HINT, false)) return@Observer
                "pre_sale" -> if (SpPrefsUtils.getValue(SpPrefsUtils.HAVE_CLOSE_HOME_PRESELL_HINT, false)) return@Observer
                else -> {
                    clPreSellOrRedemption.isVisible = false
                    return@Observer
                }
            }
            // The hint shows only when both activityId and activityDesc are non-empty.
            clPreSellOrRedemption.isVisible = (!it.activityId.isNullOrEmpty() && !it.activityDesc.isNullOrEmpty())
            // Records which kind of hint is shown for the close and click handlers, and sets the
            // matching button text.
            when (it.activityType) {
                "trade" -> {
                    viewModel.searchHint = TYPE_REDEMPTION
                    tvGo.text = resources.getString(R.string.go_look)
                }
                "pre_sale" -> {
                    viewModel.searchHint = TYPE_PRE_SELL
                    tvGo.text = resources.getString(R.string.presell_go_pay)
                }
            }
            tvContent.text = it.activityDesc
            tvContent.text = it.activityDesc
            // After tvContent gets its exposure data, onScroll makes the helper recheck it at
            // once.
            exposureHelper?.addViewToRecordExposure(tvContent)
            tvContent.exposureBindData = (
                TemplateExposureReportData(
                    "exposure",
                    it.seatId ?: "",
                    it.activityDesc ?: "",
                    "",
                    ReportHelper.getClickOrExposureOverlayDataMap(),
                    false
                )
            )
            exposureHelper?.onScroll()
        })

        // The search-type icon shows when voice or photo search is on. Photo takes precedence for
        // both the icon and isShown.
        LiveEventBusHelper.with<SearchSettingEntity>("search_type_setting").observe(this, Observer<SearchSettingEntity> { fSearchSettingEntity ->
            ivSearchType.isVisible = fSearchSettingEntity.voiceSearchOpen || fSearchSettingEntity.photoSearchOpen

            viewModel.isShown = fSearchSettingEntity.photoSearchOpen
            ivSearchType.setImageResource(
                if (fSearchSettingEntity.photoSearchOpen) R.drawable.ic_gary_camera else R.drawable.ic_gray_voice
            )
        })

        // Reapplies the same banner rule as initViews whenever the login status changes.
        LiveEventBusHelper.with<Boolean>("login_status_change").observe(this, Observer<Boolean> {
            clNotLoginContainer.isVisible = !AppPrefsFlags.isEnabled()
        })
    }

    /**
     * The search box gets its data before the helper is created with it as the first tracked view.
     * The callback logs each begin or end and reports it under home_head.
     */
    override fun setupExposure() {
        clSearchContainer.exposureBindData = (
            TemplateExposureReportData(
                "exposure",
                "home_search", "首页搜索框", "", ReportHelper.getClickOrExposureOverlayDataMap(), false
            )
        )
        exposureHelper = createViewExposureHelper(
            arrayListOf(clSearchContainer),
            null
        ) {
            bindExposureData: TemplateExposureReportData, _: Int, isBegin: Boolean ->
            if (isBegin) {
                AppLog.d(logTag(), "${bindExposureData} 开始曝光")
            } else {
                AppLog.d(logTag(), "${bindExposureData} 结束曝光")
            }
            BigDataReporter.reportTemplateExposure(
                isBegin,
                "home_head",
                bindExposureData
            )
        }
    }

    /**
     * Lazy, so the register call in bindListeners and the call in onDestroy use one instance. Each
     * unread change reloads the unread messages.
     */
    private val unreadCountListener by lazy {
        UnreadCountChangeListener { viewModel.loadUnreadMessages() }
    }

    override fun onDestroy() {
        super.onDestroy()
        // The same helper call as in bindListeners, with the flag set to false.
        QiyuServiceHelper.addUnreadCountListener(unreadCountListener, false)
    }

    override fun onPause() {
        super.onPause()
        // Exposure and the page report are stopped only when the fragment is visible, mirroring
        // onResume.
        if (isVisible) {
            exposureHelper?.onInvisible()
            endHomeReport()
        }
    }

    override fun onResume() {
        super.onResume()
        // These three loads run on every resume, so the unread count, easter egg and hint refresh
        // each time the screen returns.
        viewModel.loadUnreadMessages()
        viewModel.loadEasterEgg()
        viewModel.loadRedemptionEntrance()
        if (isVisible) {
            exposureHelper?.onVisible()
            startHomeReport()
        }
    }

    /**
     * Stays 0 until the second post in initViews has run.
     */
    private var easterEggOffset: Float = 0f

    /**
     * true completes the refresh. false fails it by default, and false with refreshFailed false
     * just stops it.
     */
    fun finishRefresh(needRefresh: Boolean, refreshFailed: Boolean = true) {
        if (needRefresh) {
            easterEggRefreshView?.refreshComplete()
        } else if (refreshFailed) {
            easterEggRefreshView?.refreshFailed()
        } else {
            easterEggRefreshView?.stopRefresh()
        }
    }

    /**
     * Scrolling the layout stays allowed on the first channel even when pull refresh is off.
     */
    fun updatePullRefresh(enable: Boolean) {
        easterEggRefreshView.setPullRefreshEnable(enable)
        easterEggRefreshView.setCanScrollLayout(enable || vpSpecial.currentItem == 0)
    }

    /**
     * Empty ids are skipped, so the last non-empty seat stays as the pending token.
     */
    private fun savePendingToken(seatId: String) {
        if (!TextUtils.isEmpty(seatId)) {
            MyApplication.pendingToken = seatId
        }
    }


    /**
     * Starts the home_head page report with the overlay map built for that page.
     */
    private fun startHomeReport() {
        BigDataReporter.startPageReport(
            PageReportData2(
                "home_head",
                "首页顶部",
                "home_head",
                ReportHelper.initPageMapOverlay("home_head")
            )
        )
    }

    /**
     * Ends the home_head report and then calls postPageStart with the same page name.
     */
    private fun endHomeReport() {
        BigDataReporter.endPageReport("home_head")
        BigDataReporter.postPageStart("home_head")
    }

    fun scrollToTop() {
        currentSpecialFragment?.scrollToTop()
    }

    fun hideSignGuide() {
        ivSignGuide.isVisible = false
    }

    fun currentPageIndex(): Int = vpSpecial.currentItem

    /**
     * Tab主页Hidden
     */
    fun onTabHidden() {
        // 当前页面特价不可视
        currentSpecialFragment?.setUserVisible(false)
        // 停止暴光
        exposureHelper?.onInvisible()
        // 结束大数据
        endHomeReport()
    }

    /**
     * 展示首页页面
     */
    fun onTabShown() {
        // 当前页面特价可视
        currentSpecialFragment?.setUserVisible(true)
        // 开启曝光
        exposureHelper?.onVisible()
        // 开始大数据主页
        startHomeReport()
    }

    /**
     * 重置到 first page
     */
    fun resetSpecialPage() {
        // Jumps without animation, so onPageScrolled runs little or no intermediate motion before
        // the snap.
        vpSpecial.setCurrentItem(0, false)
    }

    /**
     * Does nothing when no channel fragment is current.
     */
    override fun reset() {
        currentSpecialFragment?.reset()
    }

    // Main 调用的入口

    /** 当前选中的频道下标 */
    fun getSelectedChannelIndex(): Int = currentPageIndex()

    /** 回到第一个频道 */
    fun selectFirstChannel() = resetSpecialPage()

    /**
     * 重新加载搜索词和签到图标，and the current channel. The view model exists only once the view is created,
     * so before that there is nothing to reload. As on pull-down, the home config is asked for again only when it
     * never arrived: a second config rebuilds the channel pager, whose adapter keeps its pages attached without views.
     */
    fun refresh() {
        if (view == null) return
        if (viewModel.tabStyle.value == null) viewModel.loadHomeConfig() else currentSpecialFragment?.refresh()
        viewModel.loadSearchWords()
        viewModel.loadSearchIcon()
    }

    /** 任意位置按下时收起签到引导 */
    fun onTouchDown() {
        // A safe call, so it does nothing when the view is gone.
        ivSignGuide?.isVisible = false
    }

    /** 当前频道的滚动距离 */
    fun getScrollDistance(): Int = getCount()

    /**
     * Alias of onTabHidden used under a different name.
     */
    fun onPageHidden() = onTabHidden()

    /**
     * Alias of onTabShown used under a different name.
     */
    fun onPageVisible() = onTabShown()
}
