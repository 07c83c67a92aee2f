/*
 * Shows a two-column list of recommended goods for either the personal center or the shopping
 * cart, chosen by an int argument that newInstance stores. initView turns the scene into a page id
 * and a source tag, builds the list and wires the adapter callbacks. Those callbacks open detail
 * or similar-goods pages, report clicks to BigDataReporter, ask the view model for goods to insert
 * and remove goods. observeViewModel puts the first page, later pages and inserted goods into the
 * adapter, and defers each change with post while the RecyclerView is computing a layout. The
 * parent fragment starts loading, pauses and resumes exposure, and reads the scroll distance that
 * this class adds up.
 */
package com.kotlin.ui.main.personal.fragment

import android.os.Bundle
import android.text.TextUtils
import androidx.recyclerview.widget.RecyclerView
import app.util.logTag
import com.chad.library.adapter.base.entity.MultiItemEntity
import com.kotlin.base.BaseVmFragment
import com.kotlin.common.paging.CommonLoadMoreView
import com.kotlin.common.paging.LastItemInBottomDecoration
import com.kotlin.common.paging.setLoadMoreStatus
import com.kotlin.common.providers.entity.DividerEntity
import com.kotlin.common.providers.entity.LoadingEntity
import com.kotlin.common.report.ExposureHelperFactory
import com.kotlin.common.report.OrderOriginInfo
import com.kotlin.common.report.TemplateExposureReportData
import com.kotlin.common.view.layoutmanager.CalculateScrollYStaggeredGridLayoutManager
import com.kotlin.page.FromPageInfo
import com.kotlin.template.decoration.GridShadowItemDecoration
import com.kotlin.template.entity.TemplateGoodsItemEntity
import com.kotlin.ui.goodsdetail.GoodsDetailActivity
import com.kotlin.ui.goodsdetail.entity.GoodsDetailLoadingFrameworkEntity
import com.kotlin.ui.main.personal.PersonalCenterFragment
import com.kotlin.ui.main.personal.fragment.goods.TemplateGoodsAdapter
import com.kotlin.ui.main.shoppingcart.ShoppingCartFragment
import com.kotlin.ui.similar.SimilarGoodsListActivity
import com.kotlin.ui.similargoodslist.SimilarityGoodsActivity
import com.kotlin.utils.AppLog
import com.veldadex.mobimarketsim.R
import com.veldadex.mobimarketsim.analytics.ReportHelper
import com.veldadex.mobimarketsim.report.BigDataReporter
import com.veldadex.mobimarketsim.common.AppPrefs
import com.veldadex.mobimarketsim.common.MyApplication
import com.wp.exposure.RecyclerViewExposureHelper

/**今日推荐数据层(个人中心、购物车)**/
class RecommendGoodsListFragment : BaseVmFragment<RecommendGoodsViewModel>() {

    /**
     * Scene constants shared with callers of newInstance; the argument key stays private so the
     * scene can only be set through newInstance.
     */
    companion object {
        private const val SCENE_TYPE_KEY_ARG = "recommend_scene_type_key"
        const val SCENE_USER_CENTER = 1
        const val SCENE_CART = 2

        /**
         * The scene is stored in the arguments Bundle rather than a field, so it is still there
         * when the system recreates the fragment; values other than SCENE_USER_CENTER or
         * SCENE_CART leave pageId and sourcePage empty in initView.
         */
        fun newInstance(sceneType: Int): RecommendGoodsListFragment {
            val fragment = RecommendGoodsListFragment()
            val bundle = Bundle().apply {
                putInt(SCENE_TYPE_KEY_ARG, sceneType)
            }
            fragment.arguments = bundle
            return fragment
        }
    }

    /**
     * pageId tags every BigDataReporter call; sourcePage goes to the view model loads and forms
     * "recommend_<sourcePage>" in FromPageInfo. initView sets both, and both stay empty for an
     * unknown scene.
     */
    private var pageId: String = ""
    private var sourcePage: String = ""

    private lateinit var adapter: TemplateGoodsAdapter // 适配器

    /**
     * Set to true when the long-press callback opens an operate mask and cleared by
     * refreshGoodsMasks, so scroll events only scan the list once after a mask opens.
     */
    private var maskPending = false // 长按蒙层是否待处理标记
    /**
     * Net vertical scroll since the last reset, built from the dy values of onScrolled;
     * reloadRecommend and scrollToPosition set it back to 0.
     */
    private var scrollY: Int =  0

    /**
     * Null until initExposure runs; callers use ?., so pause, resume and retry before then do
     * nothing.
     */
    private var exposureHelper: RecyclerViewExposureHelper<in TemplateExposureReportData>? = null

    override fun getLayoutId(): Int = R.layout.fragment_recommend_goods_list

    override fun getViewModelClass(): Class<RecommendGoodsViewModel> =
        RecommendGoodsViewModel::class.java

    /** 向外暴露分段加载数据 **/
    fun reloadRecommend() {
        // The reload replaces the whole list, so the old distance no longer matches the content.
        scrollY = 0 //刷新数据，初始化滚动距离
        viewModel.loadRecommendGoods(sourcePage)
    }

    /** 向外暴露曝光暂停接口 **/
    fun pauseExposure() {
        // Stops exposure counting for the list, then hands this scene's pageId to
        // BigDataReporter.postPageStart.
        exposureHelper?.onInvisible()
        BigDataReporter.postPageStart(pageId)
    }

    /** 向外暴露曝光恢复接口 **/
    fun resumeExposure() {
        exposureHelper?.onVisible()
    }

    /** 向外暴露滚动距离 **/
    fun getScrollOffset(): Int {
        return scrollY
    }


    // 滚动时收起猜你喜欢商品的操作蒙层
    fun refreshGoodsMasks() {
        // Runs only once after a mask is opened: the first scroll clears every open guess-you-like
        // operate UI, and later scrolls return at once until maskPending is set again.
        if (maskPending) {
            maskPending = false
            val datas = adapter.data.filterIsInstance<TemplateGoodsItemEntity>()
                .filter { it.goodsTypeIsGuessYouLike && it.goodsNeedDisplayGuessYouLikeOperateUI }
            datas.forEach {
                it.goodsNeedDisplayGuessYouLikeOperateUI = false
                val goodsListView = requireView().findViewById<RecyclerView>(R.id.rvGoodsList)
                // RecyclerView throws if notifyItemChanged runs while it computes a layout, which
                // can happen when this is reached from onScrolled, so the change is posted to run
                // after the pass.
                if (goodsListView.isComputingLayout){
                    goodsListView.post{
                        // The index is looked up when the posted block runs, so it reflects the
                        // list at that moment; MASK_PAYLOAD is passed as the change payload.
                        adapter.notifyItemChanged(adapter.data.indexOf(it), TemplateGoodsAdapter.MASK_PAYLOAD)
                    }
                }else{
                    adapter.notifyItemChanged(adapter.data.indexOf(it), TemplateGoodsAdapter.MASK_PAYLOAD)
                }
            }
        }
    }

    /**
     * First load goes through reloadRecommend, so it also starts with scrollY at 0.
     */
    override fun loadData() = reloadRecommend()

    /** 绑定列表曝光上报 **/
    override fun initExposure() {
        val goodsListView = requireView().findViewById<RecyclerView>(R.id.rvGoodsList)
        // Both branches log the same data. isInit and pageId are passed on to
        // reportTemplateExposure, so the reporter can tell first-time exposures from later ones.
        exposureHelper = ExposureHelperFactory.createRecyclerViewExposureHelper(goodsListView, null) {data, pos, isInit ->
            if (isInit) {
                AppLog.instance.warn(logTag(),"$data")
            } else {
                AppLog.instance.warn(logTag(),"$data")
            }
            BigDataReporter.reportTemplateExposure(isInit, pageId, data)
        }
    }

    override fun initListener() {
        val goodsListView = requireView().findViewById<RecyclerView>(R.id.rvGoodsList)
        goodsListView.addOnScrollListener(object : RecyclerView.OnScrollListener() {
            override fun onScrolled(recyclerView: RecyclerView, dx: Int, dy: Int) {
                // dy is positive when scrolling down and negative when scrolling up, so scrolling
                // down 300 and back up 100 leaves scrollY at 200.
                scrollY += dy

                // Only parents of these two types are told: the cart refreshes its scroll-to-top
                // state, and the center gets the running offset to decide back-to-top visibility.
                if (parentFragment is ShoppingCartFragment){
                    (parentFragment as ShoppingCartFragment).updateScrollToTop()
                }

                if (parentFragment is PersonalCenterFragment){
                    (parentFragment as PersonalCenterFragment).updateBackTopVisibility(scrollY)
                }
                // Called on every scroll step; it returns at once unless a mask is pending.
                refreshGoodsMasks()
            }
        })
    }

    override fun initView() {
        // getInt returns 0 when the key is missing and the safe call gives null without arguments;
        // neither matches a branch, so the ids stay empty.
        val sceneType = arguments?.getInt(SCENE_TYPE_KEY_ARG)
        when (sceneType) {
            SCENE_USER_CENTER -> {
                pageId = "user_center"
                sourcePage = "center"
            }
            SCENE_CART -> {
                pageId = "cart_page"
                sourcePage = "cart"
            }
        }
        val goodsListView = requireView().findViewById<RecyclerView>(R.id.rvGoodsList)
        // Two spans. setGapStrategy(0) uses the value of
        // StaggeredGridLayoutManager.GAP_HANDLING_NONE, so items are not moved between columns to
        // fill gaps.
        val linearLayoutManager = CalculateScrollYStaggeredGridLayoutManager(2)
        linearLayoutManager.setGapStrategy(0)
        goodsListView.setLayoutManager(linearLayoutManager)
        goodsListView.addItemDecoration(GridShadowItemDecoration())
        goodsListView.addItemDecoration(LastItemInBottomDecoration())
        // With no item animator, payload updates, inserts and removals apply without change
        // animations.
        goodsListView.setItemAnimator(null)
        adapter = TemplateGoodsAdapter(ArrayList())
        adapter.setLoadMoreView(CommonLoadMoreView())
        // Loading the next page starts when the list comes within five items of the end, and the
        // listener passes sourcePage so pages stay in the same scene.
        adapter.setPreLoadNumber(5)
        adapter.setOnLoadMoreListener(
            { viewModel.loadMoreRecommendGoods(sourcePage) },
            goodsListView
        ) // 加载更多
        goodsListView.setAdapter(adapter)
        adapter.setItemClickListener {
            // The tapped item is kept in the view model before navigating away.
            viewModel.selectedGoods = it
            val goodsId = it.goodsId
            val loadingEntity = GoodsDetailLoadingFrameworkEntity(
                goodsImageUrl = it.goodsImageUrl,
                goodsName = it.goodsName
            )
            // The detail page gets image and name in a loading entity, the seat id tagged
            // "recommend_<sourcePage>", the algorithm version and the recommendation fields in
            // OrderOriginInfo.
            GoodsDetailActivity.start(
                context,
                goodsId,
                FromPageInfo("recommend_$sourcePage", "", it.seatId),
                loadingEntity,
                it.recommendAlgorithmVersion, // 推荐算法版本号
                OrderOriginInfo(
                    sceneId = it.sceneId,
                    serviceFlow = it.serviceFlow,
                    recallMethod = it.recallMethod,
                    rankMethod = it.rankMethod
                )
            )
            // 上报
            BigDataReporter.reportClickEvent(
                pageId,
                "click",
                "",
                it.seatId,
                it.goodsName,
                "",
                ReportHelper.getClickOrExposureParams().apply {
                    put("goods_id", it.goodsId)
                    put("goods_commonid", it.goodsCommonId)
                    // Recommendation and AB fields are added only when the item has a scene id;
                    // otherwise the params carry just the two goods ids.
                    if (it.sceneId.isNotEmpty()) {
                        put("scene_id", it.sceneId)
                        put("service_flow", it.serviceFlow)
                        put("recall_method", it.recallMethod)
                        put("rank_method", it.rankMethod)
                        put("", it.abId)
                        put("abVersion", it.abVersion)
                        put("abWhitelist", it.abWhiteList)
                        put("abValue", it.abValue)
                        put("model_version", it.recommendAlgorithmVersion)
                    }
                })
            // Records the seat id as the global source for later flows.
            storeGlobalSource(it.seatId)
        }
        // 跳转相似商品列表
        adapter.setReportListener { goodsId, goodsCommonId, seatId, goodsName, goodsPrice, goodsMarkingPrice, goodsImageUrl, reportData ->
            SimilarGoodsListActivity.start(
                context,
                goodsCommonId,
                goodsId,
                goodsName,
                goodsImageUrl
            )
            // 上报
            BigDataReporter.reportClickEvent(
                pageId,
                "click",
                "",
                "${seatId}",
                "${goodsName}",
                "",
                ReportHelper.getClickOrExposureParams().apply {
                    // Same shape as the item-click report, but the ids come as callback arguments
                    // and the recommendation fields from reportData.
                    put("goods_id", "${goodsId}")
                    put("goods_commonid", "${goodsCommonId}")
                    // As for item clicks, the recommendation fields are sent only when reportData
                    // has a non-empty scene id.
                    if (reportData.sceneId.isNotEmpty()) {
                        put("scene_id", reportData.sceneId)
                        put("service_flow", reportData.serviceFlow)
                        put("recall_method", reportData.recallMethod)
                        put("rank_method", reportData.rankMethod)
                        put("", reportData.abId)
                        put("abVersion", reportData.abVersion)
                        put("abWhitelist", reportData.abWhiteList)
                        put("abValue", reportData.abValue)
                        put("model_version", reportData.recommendAlgorithmVersion)
                    }
                })
            storeGlobalSource(seatId)
        }
        // 请求插入推荐商品
        adapter.setCartClickListener {
            // Asks for goods to be inserted right after the tapped item: tapping index 7 requests
            // slot 8. A missing item sends -1, which the insert observer later ignores. The scene
            // tag is "center_goods" for the user center and "cart_goods" otherwise.
            val position = adapter.data.indexOf(it)
            viewModel.loadInsertGoods(
                if (position != -1) (position + 1) else -1,
                it.goodsCommonId,
                if (TextUtils.equals("user_center", pageId)) {
                    "center_goods"
                } else {
                    "cart_goods"
                })
        }
        // Runs for one goods item. It marks the long-press hint as shown for this scene, closes
        // the guide and mask on every other guess-you-like item, then opens the mask on this item,
        // so at most one mask stays open.
        adapter.setExposureListener {
            val sceneType = arguments?.getInt(SCENE_TYPE_KEY_ARG)
            when (sceneType) {
                SCENE_USER_CENTER -> {
                    AppPrefs.getInstance(MyApplication.getAppContext())
                        .setFirstShowLongPressHintCenter(true)
                }
                SCENE_CART -> {
                    AppPrefs.getInstance(MyApplication.getAppContext())
                        .setFirstShowLongPressHintCart(true)
                }
            }

            // 先复位其他item的长按动画状态
            val otherGuessList = adapter.data.filterIsInstance<TemplateGoodsItemEntity>()
                .filter { item ->
                    item.goodsTypeIsGuessYouLike
                            && it.goodsId != item.goodsId
                            && (item.goodsNeedDisplayLongPressGuideAnim ||
                            item.goodsNeedDisplayGuessYouLikeOperateUI)
                }
            // Inside this loop, it is the other item; the item being handled is shadowed until the
            // loop ends.
            otherGuessList.forEach {
                it.goodsNeedDisplayGuessYouLikeOperateUI = false
                it.goodsNeedDisplayLongPressGuideAnim = false
                val recyclerView = requireView().findViewById<RecyclerView>(R.id.rvGoodsList)
                if(recyclerView.isComputingLayout) {
                    recyclerView.post{
                        adapter.notifyItemChanged(
                            adapter.data.indexOf(it),
                            TemplateGoodsAdapter.MASK_PAYLOAD
                        )
                    }
                } else {
                    adapter.notifyItemChanged(
                        adapter.data.indexOf(it),
                        TemplateGoodsAdapter.MASK_PAYLOAD
                    )
                }
            }

            // 当前长按item展示操作蒙层
            it.goodsNeedDisplayLongPressGuideAnim = false
            // Opening the mask and then setting maskPending lets the next scroll close it again.
            it.goodsNeedDisplayGuessYouLikeOperateUI = true
            val recyclerView = requireView().findViewById<RecyclerView>(R.id.rvGoodsList)
            if(recyclerView.isComputingLayout) {
                recyclerView.post{
                    adapter.notifyItemChanged(adapter.data.indexOf(it), TemplateGoodsAdapter.MASK_PAYLOAD)
                }
            } else {
                adapter.notifyItemChanged(adapter.data.indexOf(it), TemplateGoodsAdapter.MASK_PAYLOAD)
            }

            maskPending = true
        }
        // On retry, the exposure helper is told to re-check visible items as it would after a
        // scroll.
        adapter.setRetryListener {
            exposureHelper?.onScroll()
        }
        // 移除商品
        adapter.setPositionClickListener { goods, toRemoveType ->
            val beRemoveTargetItem = adapter.data.firstOrNull {
                // Only guess-you-like entries match, and only the first with the same goodsId is
                // removed.
                it is TemplateGoodsItemEntity &&
                        it.goodsTypeIsGuessYouLike &&
                        goods.goodsId == it.goodsId
            }
            // If no entry matches, the list is unchanged, but the action and the click below are
            // still reported.
            beRemoveTargetItem?.let { entity ->
                val recyclerView = requireView().findViewById<RecyclerView>(R.id.rvGoodsList)
                if(recyclerView.isComputingLayout) {
                    recyclerView.post{
                        adapter.remove(adapter.data.indexOf(entity))
                    }
                } else {
                    adapter.remove(adapter.data.indexOf(entity))
                }
            }

            // Removal types 1, 2 and 16 map to view-model action codes "1", "2" and "3"; any other
            // type sends nothing to the view model but is still reported as unknown below.
            when (toRemoveType) {
                1 -> {
                    viewModel.reportGoodsAction(goods.goodsId, "1")
                }
                2 -> {
                    viewModel.reportGoodsAction(goods.goodsId, "2")
                }
                16 -> {
                    viewModel.reportGoodsAction(goods.goodsId, "3")
                }
                else -> {}
            }

            // 上报
            BigDataReporter.reportClickEvent(
                pageId,
                "click",
                "",
                when (toRemoveType) {
                    1 -> {
                        "recommend_dislike"
                    }
                    2 -> {
                        "recommend_nosee"
                    }
                    16 -> {
                        "recommend_buyed"
                    }
                    else -> {
                        "unknown_remove_type"
                    }
                },
                when (toRemoveType) {
                    1 -> {
                        "商品不感兴趣"
                    }
                    2 -> {
                        "不想看此类商品"
                    }
                    16 -> {
                        ""
                    }
                    else -> {
                        "unknown_remove_name"
                    }
                },
                "",
                ReportHelper.getClickOrExposureParams().apply {
                    // The removal click carries only the goods ids and the model version, without
                    // the scene fields the other clicks send.
                    put("goods_id", goods.goodsId)
                    put("goods_commonid", goods.goodsCommonId)
                    put("model_version", goods.recommendAlgorithmVersion)
                })
        }
        // 找相似
        adapter.setFavoriteClickListener {
            // Opens the similarity page with the seat id suffixed "_similar" as its source.
            SimilarityGoodsActivity.start(
                context,
                it.goodsId,
                it.goodsCommonId,
                FromPageInfo("", "", "${it.seatId}_similar")
            )
            storeGlobalSource(it.seatId)
        }
        adapter.finishInitialize()
    }

    /**设置业务标识字段**/
    private fun storeGlobalSource(seatId: String){
        // An empty seat id leaves the previous pendingToken in place instead of clearing it.
        if (!TextUtils.isEmpty(seatId)){
            MyApplication.pendingToken = seatId
        }
    }

    override fun observeViewModel() {
        viewModel.run {
            // 请求状态
            loadingState.observe(viewLifecycleOwner) {

            }
            loadMoreState.observe(viewLifecycleOwner) {
                // Each load-more state from the view model switches the adapter's footer state.
                adapter.setLoadMoreStatus(it) // 适配器状态切换
            }
            // 首次加载
            recommendGoodsList.observe(viewLifecycleOwner) {
                // The first page replaces all data and puts a header entity first: DividerEntity
                // for the center, LoadingEntity for the cart, nothing for an unknown scene. With
                // 10 goods in the center the adapter holds 11 entries and goods start at index 1,
                // which shifts the positions used for inserts.
                val recyclerView = requireView().findViewById<RecyclerView>(R.id.rvGoodsList)
                if (recyclerView.isComputingLayout) {
                    recyclerView.post {
                        val listData = ArrayList<MultiItemEntity>()
                        val sceneType = arguments?.getInt(SCENE_TYPE_KEY_ARG)
                        when (sceneType) {
                            SCENE_USER_CENTER -> {
                                listData.add(DividerEntity())
                                AppPrefs.getInstance(MyApplication.getAppContext())
                                    .setFirstShowLongPressHintCenter(true)
                            }
                            SCENE_CART -> {
                                listData.add(LoadingEntity())
                            }
                        }
                        listData.addAll(it)
                        adapter.setNewData(listData)
                    }
                } else {
                    val listData = ArrayList<MultiItemEntity>()
                    val sceneType = arguments?.getInt(SCENE_TYPE_KEY_ARG)
                    when (sceneType) {
                        SCENE_USER_CENTER -> {
                            listData.add(DividerEntity())
                            AppPrefs.getInstance(MyApplication.getAppContext())
                                .setFirstShowLongPressHintCenter(true)
                        }
                        SCENE_CART -> {
                            listData.add(LoadingEntity())
                        }
                    }
                    listData.addAll(it)
                    adapter.setNewData(listData)
                }
            }
            // 加载更多
            moreGoodsList.observe(viewLifecycleOwner) {
                // 分页请求，将数据添加到现有列表中
                val recyclerView = requireView().findViewById<RecyclerView>(R.id.rvGoodsList)
                // Later pages are appended after the existing entries, deferred with post while a
                // layout is being computed.
                if(recyclerView.isComputingLayout) {
                    recyclerView.post{
                        adapter.addData(it)
                    }
                } else {
                    adapter.addData(it)
                }
            }
            // 插入商品
            insertGoodsMap.observe(viewLifecycleOwner) {
                // A null map means there is nothing to insert.
                if (it == null) return@observe
                // 延迟500毫秒后插入
                val goodsListView = requireView().findViewById<RecyclerView>(R.id.rvGoodsList)
                // After 500 ms the largest key in the map is taken as the position, and its list
                // is used only if it is non-empty.
                goodsListView.postDelayed({
                    val key = it.keys.maxOrNull()
                    val insertGoods = key?.let { it1 -> it[it1] }?.let { it2 ->
                        if (it2.isNotEmpty()) {
                            it[key]
                        } else {
                            null
                        }
                    }

                    // Inserts only when the key isn't -1 and is at most the list size: with 20
                    // entries, key 8 inserts at index 8, while key 21 is skipped.
                    if (insertGoods != null && key != -1 && adapter.data.size > (key!! - 1)) {
                        if (goodsListView.isComputingLayout) {
                            goodsListView.post {
                                adapter.addData(key, insertGoods)
                                // Items from the insert point to the end are notified as changed,
                                // so their bound positions are refreshed.
                                adapter.notifyItemRangeChanged(key, adapter.data.size)
                            }
                        }else {
                            adapter.addData(key, insertGoods)
                            adapter.notifyItemRangeChanged(key, adapter.data.size)
                        }
                    }
                }, 500)
            }
        }
    }

    /** 暴露滚动 **/
    fun getScrollY(): Int {
        // Returns the same value as getScrollOffset.
        return scrollY
    }

    /**
     * Lets the parent overwrite the running total, for example after scrolling the list itself.
     */
    fun setScrollY(y : Int){
        scrollY = y
    }

    /**暴露滑动到指定位置**/
    fun scrollToPosition(position: Int) {
        // Jumps to the position without a smooth scroll, then sets the counter to 0 whatever
        // position was given.
        val goodsListView = requireView().findViewById<RecyclerView>(R.id.rvGoodsList)
        goodsListView.scrollToPosition(position)
        scrollY = 0
    }
    override fun onDestroyView() {
        super.onDestroyView()
    }
}
