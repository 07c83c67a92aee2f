package com.kotlin.ui.main.special

import com.kotlin.common.dialog.DisplayImageDialogFragment
import android.os.Bundle
import android.view.View
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.lifecycle.ViewModelProvider
import androidx.recyclerview.widget.RecyclerView
import androidx.recyclerview.widget.StaggeredGridLayoutManager
import app.contract.ResettableCounter
import app.loadstatus.LoadStatusHelper
import app.prefs.AppPrefsFlags
import app.util.ContextUtils
import app.util.parseColorOr
import com.kingja.loadsir.callback.Callback
import com.kingja.loadsir.core.LoadService
import com.kotlin.base.BaseVmFragment
import com.kotlin.common.paging.CommonLoadMoreView
import com.kotlin.common.paging.setLoadMoreStatus
import com.kotlin.common.paging.setRefreshing
import com.kotlin.common.report.TemplateClickReportData
import com.kotlin.page.FromPageInfo
import com.kotlin.template.entity.TemplateHome22Entity
import com.kotlin.template.entity.TemplateNavigationEntity
import com.kotlin.template.entity.TemplateNavigationTitleEntity
import com.kotlin.template.entity.TemplateNavigationTitleRefreshPosition
import com.kotlin.template.navigation.NavigationTitleAdapter
import com.kotlin.ui.login.LoginDefaultActivity
import com.kotlin.ui.main.special.template.TemplateAdapter
import com.kotlin.utils.JumpConfig
import com.kotlin.utils.JumpRouter
import com.veldadex.mobimarketsim.R
import com.veldadex.mobimarketsim.report.BigDataReporter
import com.veldadex.mobimarketsim.selfview.recyclerview.CenterLayoutManager
import com.veldadex.mobimarketsim.selfview.refreshview.XRefreshView
import kotlin.jvm.internal.Ref

/**
 * 专场模板页：按专场 id 加载模板列表（Banner、商品、优惠券、倒计时、导航、猜你喜欢等）
 *
 * 宿主：首页频道（hostType 1）、发现页（2）、专场页 SpecialActivity（16）、会场 MeetingPlaceActivity
 * - 下拉刷新：XRefreshView（首页第一个频道由首页自己的下拉处理）
 * - 上拉加载：模板分页 → 导航商品分页 → 猜你喜欢分页
 */
class SpecialFragment : BaseVmFragment<SpecialViewModel>(), ResettableCounter {

    companion object {
        private const val SPECIAL_ID_KEY = "special_id_key"
        private const val SPECIAL_NAME_KEY = "special_name_key"
        private const val SPECIAL_SEAT_ID_KEY = "special_seat_id_key"
        private const val DEFAULT_TEXT_KEY = "special_default_text_key"
        private const val FIRST_EXPOSURE_KEY = "special_first_exposure_key"
        private const val COUNT_ENABLE_KEY = "special_count_enable_key"
        private const val PULL_UP_REFRESH_KEY = "special_enable_pull_up_refresh_key"
        private const val HOST_TYPE_KEY = "special_fragment_host_type_key"
        private const val MEET_PLACE_KEY = "special_is_meet_place_key"
        private const val WHITE_BACKGROUND_KEY = "special_white_background_key"

        /** 同 companion，供 `SpecialFragment.factory.xxx` 的调用方 */
        @JvmStatic
        val factory: Companion
            get() = this

        /**
         * @param columnSize 宿主类型，写入 special_fragment_host_type_key：1 首页频道，2 发现页，16 专场页
         * @param flowDirectionEnable false 时（首页）列表在顶部才允许首页下拉
         */
        @JvmStatic
        fun newInstance(
            id: String,
            specialName: String,
            specialSeatId: String,
            defaultText: String,
            firstExposure: Boolean,
            countEnable: Boolean,
            flowDirectionEnable: Boolean,
            columnSize: Int
        ): SpecialFragment = SpecialFragment().apply {
            arguments = Bundle().apply {
                putString(SPECIAL_ID_KEY, id)
                putString(SPECIAL_NAME_KEY, specialName)
                putString(SPECIAL_SEAT_ID_KEY, specialSeatId)
                putString(DEFAULT_TEXT_KEY, defaultText)
                putBoolean(FIRST_EXPOSURE_KEY, firstExposure)
                putBoolean(COUNT_ENABLE_KEY, countEnable)
                putBoolean(PULL_UP_REFRESH_KEY, flowDirectionEnable)
                putInt(HOST_TYPE_KEY, columnSize)
            }
        }

        /** 会场页的专场频道 */
        fun create(
            id: String,
            specialName: String,
            specialSeatId: String,
            defaultText: String,
            isMeetPlace: Boolean = false,
            whitBackground: Boolean = false
        ): SpecialFragment = newInstance(id, specialName, specialSeatId, defaultText, true, true, true, 0).apply {
            arguments?.putBoolean(MEET_PLACE_KEY, isMeetPlace)
            arguments?.putBoolean(WHITE_BACKGROUND_KEY, whitBackground)
        }
    }

    // 模板列表适配器
    lateinit var adapter: TemplateAdapter
    // 导航（吸顶标题）状态
    val navigationViewModel: FullPiecesViewModel by lazy {
        ViewModelProvider(this).get(FullPiecesViewModel::class.java)
    }
    // 吸顶导航标题适配器
    private var navigationTitleAdapter: NavigationTitleAdapter? = null
    private lateinit var mLoadService: LoadService<Any>

    /** 列表纵向滚动距离 */
    var scrollOffset = 0
        private set

    /** 猜你喜欢长按蒙层是否显示中，下次滚动时取消 */
    var pendingGoodsMask = false
        private set

    /** 首页已加载 */
    private var dataLoaded = false

    private val specialId: String
        get() = arguments?.getString(SPECIAL_ID_KEY) ?: ""

    private val hostType: Int
        get() = arguments?.getInt(HOST_TYPE_KEY) ?: 0

    private val pageId: String
        get() = if (hostType == 1) "home" else "special"

    /** 标题行滚动到的位置：吸顶导航栏的下沿 */
    val visibleBottom: Int
        get() = view?.findViewById<ConstraintLayout>(R.id.clNavigationBg)
            ?.takeIf { it.visibility == View.VISIBLE }?.height ?: 0

    override fun getLayoutId(): Int = R.layout.fragment_special

    override fun getViewModelClass(): Class<SpecialViewModel> = SpecialViewModel::class.java

    override fun initViews() {
        val refreshLayout = requireView().findViewById<XRefreshView>(R.id.refreshLayout)
        val rvSpecialList = requireView().findViewById<RecyclerView>(R.id.rvSpecialList)
        mLoadService = LoadStatusHelper.getLoadSir().register(refreshLayout, Callback.OnReloadListener {
            loadFirstPage(false)
        })
        if (arguments?.getBoolean(WHITE_BACKGROUND_KEY) == true) {
            requireView().setBackgroundResource(R.color.white)
        }
        // 首页第一个频道的下拉由首页处理
        refreshLayout.setPullRefreshEnable(!(hostType == 1 && arguments?.getBoolean(PULL_UP_REFRESH_KEY) == false))
        refreshLayout.setPullLoadEnable(false)

        adapter = TemplateAdapter()
        setupAdapterCallbacks()
        adapter.setLoadMoreView(CommonLoadMoreView())
        adapter.setPreLoadNumber(5)
        adapter.setOnLoadMoreListener({ loadNextPage() }, rvSpecialList)
        adapter.finishInitialize()

        rvSpecialList.layoutManager = StaggeredGridLayoutManager(2, StaggeredGridLayoutManager.VERTICAL)
        rvSpecialList.itemAnimator = null
        rvSpecialList.adapter = adapter
        // 先累计滚动距离，ScrollListener 再按它更新顶部按钮、吸顶导航和标题
        rvSpecialList.addOnScrollListener(object : RecyclerView.OnScrollListener() {
            override fun onScrolled(recyclerView: RecyclerView, dx: Int, dy: Int) {
                scrollOffset = (scrollOffset + dy).coerceAtLeast(0)
            }

            override fun onScrollStateChanged(recyclerView: RecyclerView, newState: Int) {
                // 用户拖动时恢复按标题行选中导航标题
                if (newState == RecyclerView.SCROLL_STATE_DRAGGING && viewModel.isLayoutTwo) {
                    setNavigationEnabled(true)
                }
            }
        })
        rvSpecialList.addOnScrollListener(ScrollListener(this))

        requireView().findViewById<RecyclerView>(R.id.rvNavigationTitle).layoutManager =
            CenterLayoutManager(requireContext(), RecyclerView.HORIZONTAL, false)
    }

    private fun setupAdapterCallbacks() {
        adapter.onTemplateItemClick = { targetType, targetValue, event, reportData ->
            reportData?.let { reportClick(it) }
            jump(targetType.orEmpty(), targetValue, event?.mapNotNull { (k, v) -> v?.let { k to it } }?.toMap(), reportData?.targetId.orEmpty())
        }
        adapter.onMoreClick = { btnCode, jumpUrl, btnName, reportData ->
            reportData?.let { reportClick(it) }
            jump(btnCode, jumpUrl, null, reportData?.targetId ?: btnName)
        }
        adapter.onReceiveVoucherClick = { voucherId, type, element, reportData ->
            reportData?.let { reportClick(it) }
            if (AppPrefsFlags.isEnabled()) {
                viewModel.loadVoucher(voucherId, type ?: 0, element)
            } else {
                LoginDefaultActivity.start(context)
            }
        }
        adapter.onRemindClick = { groupBuyItemId, goodsId, groupBuyId, type ->
            if (AppPrefsFlags.isEnabled()) {
                viewModel.remindGroupBuy(groupBuyItemId, goodsId, groupBuyId, type)
            } else {
                LoginDefaultActivity.start(context)
            }
        }
        adapter.onGoodsClick = { goods ->
            viewModel.currentGoods = goods
            jump("goods_id", goods.goodsId, null, goods.seatId)
        }
        adapter.onGoodsAction = LongPressSelectHandler(this)
        adapter.onGoodsPosition = { goods, type ->
            // 不感兴趣 / 已买过：移除该商品并告知推荐服务
            val position = adapter.data.indexOf(goods)
            if (position != -1) adapter.remove(position)
            viewModel.sendSpecialRequest(goods.goodsId, type.toString())
        }
        adapter.onGoodsExpose = { goods ->
            // 猜你喜欢商品点击后在其后插入推荐
            val position = adapter.data.indexOf(goods)
            if (position != -1 && !goods.isGuessYouLikeClickInserted) {
                goods.isGuessYouLikeClickInserted = true
                viewModel.loadGuessYouLikeInsert(position + 1, goods.goodsCommonId)
            }
        }
        adapter.onCouponAction = { _, title -> title?.let { onNavigationTitleClick(it) } }
    }

    override fun observeViewModel() {
        viewModel.loadStatus.observe(viewLifecycleOwner) {
            LoadStatusHelper.showStatus(mLoadService, it)
        }
        viewModel.refreshing.observe(viewLifecycleOwner) {
            requireView().findViewById<XRefreshView>(R.id.refreshLayout).setRefreshing(it)
        }
        viewModel.loadMoreStatus.observe(viewLifecycleOwner) {
            adapter.setLoadMoreStatus(it)
        }
        // 第一页替换列表，后续模板页、导航商品、猜你喜欢追加在后
        viewModel.goodsItems.observe(viewLifecycleOwner) {
            adapter.setNewData(it.toMutableList())
        }
        viewModel.navigationGoodsItems.observe(viewLifecycleOwner) {
            adapter.addData(it)
        }
        viewModel.recommendRefreshItems.observe(viewLifecycleOwner) {
            adapter.addData(it)
        }
        viewModel.recommendItems.observe(viewLifecycleOwner) {
            adapter.addData(it)
        }
        viewModel.insertGoodsMap.observe(viewLifecycleOwner) { map ->
            map.forEach { (position, items) ->
                if (position <= adapter.data.size) adapter.addData(position, items)
            }
        }
        val navigationObserver = NavigationObserver(this)
        viewModel.navigationData.observe(viewLifecycleOwner) { navigationObserver.onChanged(it) }
        viewModel.navigationEntity.observe(viewLifecycleOwner) { setupNavigationTitles(it) }
        val voucherTemplateObserver = VoucherTemplateObserver(this)
        viewModel.voucherTemplate.observe(viewLifecycleOwner) { it?.let(voucherTemplateObserver::onChanged) }
        val voucherResultObserver = VoucherResultObserver(this)
        viewModel.voucherResult.observe(viewLifecycleOwner) { it?.let(voucherResultObserver::onChanged) }
        viewModel.voucherState.observe(viewLifecycleOwner) {
            if (it != null) ContextUtils.showToastById(context, R.string.voucher_get_success)
        }
        viewModel.remindGoods.observe(viewLifecycleOwner) { data ->
            data ?: return@observe
            adapter.data.filterIsInstance<TemplateHome22Entity>()
                .filter { it.goodsId == data.goodsId }
                .forEach {
                    it.remindMe = if (it.remindMe == 0) 1 else 0
                    adapter.notifyItemChanged(adapter.data.indexOf(it), TemplateAdapter.TEMPLATE_HOME22_REFRESH_PAYLOAD)
                }
        }
        viewModel.pageBackground.observe(viewLifecycleOwner) {
            if (arguments?.getBoolean(WHITE_BACKGROUND_KEY) != true) {
                view?.setBackgroundColor(it.parseColorOr())
            }
        }
        navigationViewModel.titleScroll.observe(viewLifecycleOwner, TitleScrollObserver(navigationViewModel, this))
        // 专场活动弹窗
        viewModel.activityDialog.observe(viewLifecycleOwner) {
            DisplayImageDialogFragment.newInstance(
                it.activityBgImageUrl, it.activityTargetType, it.activityTargetValue,
                it.activitySeatId, it.activityTargetName, "special_$specialId"
            ).show(childFragmentManager)
        }
    }

    override fun bindListeners() {
        requireView().findViewById<XRefreshView>(R.id.refreshLayout)
            .setXRefreshViewListener(object : XRefreshView.SimpleXRefreshListener() {
                override fun onRefresh(isRefresh: Boolean) {
                    if (isRefresh) loadFirstPage(true)
                }
            })
    }

    /**
     * 可见时才加载第一页：ViewPager 中未选中的频道等到被选中
     */
    override fun onUserVisible() {
        if (!dataLoaded) loadFirstPage(false)
        viewModel.loadActivityDialog(specialId)
    }

    /** Main 再次点击首页：重新加载当前频道 */
    fun refresh() = loadFirstPage(true)

    private fun loadFirstPage(isRefresh: Boolean) {
        if (view == null) return
        dataLoaded = true
        resetScrollOffset()
        // isLoadMore = true：模板最后一页后继续上拉加载猜你喜欢
        viewModel.loadSpecialTemplates(specialId, isRefresh, true)
    }

    private fun loadNextPage() {
        when {
            viewModel.hasMore -> viewModel.loadMoreSpecialTemplates(specialId, true)
            viewModel.hasMoreNavigation && viewModel.currentSpecialId.isNotEmpty() ->
                viewModel.loadNavigationGoods(specialId, viewModel.currentSpecialId)
            else -> viewModel.loadRecommendItems(false)
        }
    }

    /** 吸顶导航栏：与列表中的导航模块同一组标题 */
    private fun setupNavigationTitles(entity: TemplateNavigationEntity) {
        navigationViewModel.navigationLiveData.value = entity
        val rvNavigationTitle = view?.findViewById<RecyclerView>(R.id.rvNavigationTitle) ?: return
        navigationTitleAdapter = NavigationTitleAdapter(entity.title.toMutableList(), entity.style).also {
            it.onItemClickListener = { title -> onNavigationTitleClick(title) }
            rvNavigationTitle.adapter = it
        }
        view?.findViewById<ConstraintLayout>(R.id.clNavigationBg)?.tag = null
        setNavigationEnabled(viewModel.isLayoutTwo)
    }

    /** 点击导航标题：layout 2 滚动到对应标题行，否则加载该导航项的商品 */
    private fun onNavigationTitleClick(title: TemplateNavigationTitleEntity) {
        selectNavigationTitle(title)
        if (viewModel.isLayoutTwo) {
            navigationViewModel.selectedTitle = title
            navigationViewModel.titleScroll.value = true
        } else {
            viewModel.loadNavigationGoods(specialId, title.itemId, true)
        }
    }

    /**
     * 选中导航标题：刷新列表中的导航模块和吸顶导航栏两处的选中状态
     */
    fun selectNavigationTitle(title: TemplateNavigationTitleEntity) {
        val navigation = adapter.data.filterIsInstance<TemplateNavigationEntity>().lastOrNull()
            ?: navigationViewModel.navigationLiveData.value ?: return
        val titles = navigation.title
        val lastPosition = titles.indexOfFirst { it.isSelect }
        val currentPosition = titles.indexOfFirst { it.itemId == title.itemId }
        if (currentPosition == -1 || lastPosition == currentPosition) return
        titles.forEachIndexed { index, item -> item.isSelect = index == currentPosition }
        viewModel.selectedTab = titles[currentPosition]
        val payload = TemplateNavigationTitleRefreshPosition(lastPosition, currentPosition)
        val ref = Ref.ObjectRef<TemplateNavigationTitleRefreshPosition>().apply { element = payload }
        val rvSpecialList = requireView().findViewById<RecyclerView>(R.id.rvSpecialList)
        if (adapter.data.contains(navigation)) {
            val runnable = ItemPayloadRunnable(payload, navigation, this, ref)
            if (rvSpecialList.isComputingLayout) rvSpecialList.post(runnable) else runnable.run()
        }
        val titleAdapter = navigationTitleAdapter ?: return
        val rvNavigationTitle = requireView().findViewById<RecyclerView>(R.id.rvNavigationTitle)
        if (lastPosition != -1) {
            rvNavigationTitle.post(TitleSelectStartRunnable(payload, titleAdapter, this, ref, titles[currentPosition]))
        }
        rvNavigationTitle.post(TitleSelectEndRunnable(payload, titleAdapter, this, ref, titles[currentPosition]))
        rvNavigationTitle.smoothScrollToPosition(currentPosition)
    }

    /** 是否按可见的标题行跟随选中导航标题（点击标题后的自动滚动期间关闭） */
    fun setNavigationEnabled(enabled: Boolean) {
        navigationViewModel.hasPendingTitleSelect = enabled
    }

    fun setGoodsMaskPending(pending: Boolean) {
        pendingGoodsMask = pending
    }

    fun resetScrollOffset() {
        scrollOffset = 0
    }

    fun scrollToTop() {
        view?.findViewById<RecyclerView>(R.id.rvSpecialList)?.scrollToPosition(0)
        resetScrollOffset()
    }

    /** 首页频道切走：取消长按蒙层 */
    fun onSelected() {
        setGoodsMaskPending(false)
    }

    /** 首页 Tab 显示/隐藏 */
    fun setUserVisible(visible: Boolean) {
        setPageVisible(visible)
    }

    /** 发现页频道显示/隐藏 */
    fun setPageVisible(visible: Boolean) {
        if (visible && !dataLoaded) loadFirstPage(false)
        // 显示时请求活动弹窗，离开时取消尚未弹出的弹窗
        if (view == null) return
        if (visible) viewModel.loadActivityDialog(specialId) else viewModel.cancelActivityDialog()
    }

    override fun getCount(): Int = scrollOffset

    override fun reset() {
        scrollToTop()
    }

    private fun jump(targetType: String, targetValue: String?, extras: Map<String, String>?, seatId: String) {
        val context = context ?: return
        JumpRouter.jumpActivity(
            context,
            JumpConfig(targetType, targetValue, extras, FromPageInfo(pageId, specialId, seatId))
        )
    }

    private fun reportClick(data: TemplateClickReportData) {
        BigDataReporter.reportClickEvent(
            pageId,
            data.eventId,
            data.eventType,
            data.targetId,
            data.targetName,
            data.targetType,
            data.dataMap.toMutableMap()
        )
    }
}
