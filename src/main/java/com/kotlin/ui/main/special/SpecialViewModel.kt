/*
 * Drives a special-event page by fetching paged template modules, turning each module into list
 * item models and publishing them through LiveData for the screen to observe. The first page goes
 * to goodsItems and later pages go to navigationGoodsItems. Guess-you-like pages, delayed insert
 * recommendations, navigation tab pages, vouchers, reminders and a timed activity dialog each have
 * their own request and LiveData. Each list loader first calls cancelJobs, so one list request
 * normally runs at a time. The loaders share state: seenGoodsCommonIds drops repeat goods across
 * template, recommend and insert results, and titleEntityMap carries navigation titles into the
 * modules built after the navigation module.
 */
package com.kotlin.ui.main.special

import androidx.core.text.HtmlCompat
import androidx.lifecycle.MutableLiveData
import app.util.priceSpanned
import com.chad.library.adapter.base.entity.MultiItemEntity
import app.loadstatus.LoadContentStatus
import com.finddreams.languagelib.MultiLanguageUtil
import com.kotlin.api.ApiClient
import com.kotlin.api.ApiResult
import com.kotlin.api.domain.goods.goodsdetail.GetVoucherResultData
import com.kotlin.api.domain.main.home.RemindGoodsData
import com.kotlin.api.domain.recommend.RecommendApiData
import com.kotlin.api.domain.template.TemplateApiData
import com.kotlin.api.domain.template.TemplateConfigApiData
import com.kotlin.base.BaseViewModel
import com.kotlin.common.paging.LoadMoreStatus
import com.kotlin.common.providers.entity.VoucherTemplateData
import com.kotlin.template.TemplateConfig
import com.kotlin.template.mapper.TemplateMapper
import com.kotlin.template.entity.GuessYouLikeCategoryEntity
import com.kotlin.template.entity.TemplateGoodsItemEntity
import com.kotlin.template.entity.TemplateGuessYouLikeCategoryItemEntity
import com.kotlin.template.entity.TemplateGuessYouLikeTitleItemEntity
import com.kotlin.template.entity.TemplateNavigationEntity
import com.kotlin.template.entity.TemplateNavigationTitleEntity
import com.kotlin.template.entity.TemplateTitleEntity
import com.kotlin.ui.main.special.entity.ActivityDialogConfigEntity
import com.kotlin.ui.main.special.entity.NavigationEntity
import com.kotlin.utils.buildGuessYouLikeItems
import com.kotlin.utils.buildRecommendTemplateList
import com.kotlin.utils.insertTemplateSections
import com.veldadex.mobimarketsim.common.MyApplication
import kotlinx.coroutines.Job
import kotlinx.coroutines.delay

/**
 * Every request here goes through BaseViewModel's launch(request, error, showDialog), and the job
 * it hands back is kept in the fields below so later calls can check isActive or cancel it.
 */
class SpecialViewModel : BaseViewModel() {

    /**
     * cancelJobs stops specialJob, pageJob, recommendJob, insertJob and navigationJob.
     * activityDialogJob is stopped only by cancelActivityDialog.
     */
    private var specialJob: Job? = null
    private var pageJob: Job? = null
    private var recommendJob: Job? = null
    private var insertJob: Job? = null
    private var activityDialogJob: Job? = null

    /**
     * goodsPage is the last special template page loaded: loadSpecialTemplates sets it to 1 and
     * loadMoreSpecialTemplates asks for goodsPage + 1. navPage is the next navigation page to
     * request. It is reset to 1 only when refresh is true and is incremented after each navigation
     * load.
     */
    private var goodsPage = 1
    private var navPage = 1

    /** 记录已加载商品commonId，用于去重 */
    private val seenGoodsCommonIds = HashSet<String>()
    /** 记录已加载推荐分类ID，用于去重 */
    private val seenCategoryIds = HashSet<String>()

    /** 页面加载 loading / empty 状态 */
    val loadStatus = MutableLiveData<LoadContentStatus>()

    /** 滚动加载状态（加载更多 / 没有更多数据等） */
    val loadMoreStatus = MutableLiveData<LoadMoreStatus>()

    /** 下拉刷新的加载状态（停止刷新动画） */
    val refreshing = MutableLiveData<Boolean>()

    /** 是否还有更多专场模板页可加载 */
    var hasMore = true

    /**
     * Holds a single-entry map from the position passed to loadGuessYouLikeInsert to the items to
     * insert there.
     */
    val insertGoodsMap = MutableLiveData<Map<Int, List<MultiItemEntity>>>()
    /**
     * Items of special template page 1, replaced on each loadSpecialTemplates.
     */
    val goodsItems = MutableLiveData<List<MultiItemEntity>>()
    /**
     * Items of each later template page from loadMoreSpecialTemplates.
     */
    val navigationGoodsItems = MutableLiveData<List<MultiItemEntity>>()
    /**
     * Set while building a navigation module; if one module yields several navigation entities,
     * the last one is kept.
     */
    val navigationEntity = MutableLiveData<TemplateNavigationEntity>()//导航模块实体
    /**
     * Gets "" when the name is null and "UNKNOWN" when the request fails.
     */
    val specialName = MutableLiveData<String>()
    /**
     * Voucher results are posted together with the voucherId that was requested, so the screen can
     * match each result to its voucher.
     */
    val voucherTemplate = MutableLiveData<VoucherTemplateData?>()
    val voucherResult = MutableLiveData<GetVoucherResultData?>()
    /**
     * Posted with the goodsId passed to remindGroupBuy.
     */
    val remindGoods = MutableLiveData<RemindGoodsData?>()

    /** 导航切换专用数据 */
    val navigationData = MutableLiveData<NavigationEntity?>()
    /**
     * Set to true whenever a loadMoreSpecialTemplates job finishes, by success, error or cancel,
     * while hasMore is false.
     */
    val loadMoreError = MutableLiveData<Boolean>()

    /** 猜你喜欢普通加载数据 */
    val recommendItems = MutableLiveData<List<MultiItemEntity>>()
    /** 猜你喜欢第一页数据 */
    val recommendRefreshItems = MutableLiveData<List<MultiItemEntity>>()
    /**
     * Posted by loadActivityDialog only after the configured delay has passed.
     */
    val activityDialog = MutableLiveData<ActivityDialogConfigEntity>()
    /** 免费领券结果回调，包含优惠券ID */
    val voucherState = MutableLiveData<Map<Int, String>>()
    /** 页面背景色回调，由接口返回 */
    val pageBackground = MutableLiveData<String>()
    /**
     * 导航模块 layout 是否为 "2"，为 true 时导航标题会插入到对应模块之前
     */
    var isLayoutTwo = false
    /** 足迹商品，下一次分页请求时携带其ID，请求成功后清空 */
    var currentGoods: TemplateGoodsItemEntity? = null
    /**
     * Last recommend page loaded. It is 0 before any load, so a non-first load then asks for page
     * 1.
     */
    private var recommendPage = 0

    /** 猜你喜欢中已插入的 market 类型专题数量 */
    private var marketItemCount = 0

    /**
     * When this is true and hasMore is true, each finished loadMoreSpecialTemplates job starts the
     * next page at once. loadSpecialTemplates clears it.
     */
    var needRetry = false//分页完成后是否继续加载下一页
    /**
     * Taken from hadMoreWhenDataIsList of the last navigation result; a null result gives false.
     */
    var hasMoreNavigation = false//导航是否还有下一页
    /**
     * In this class it is only cleared, by loadSpecialTemplates.
     */
    var selectedTab: TemplateNavigationTitleEntity? = null
    /**
     * Key is "itemId-navPage", for example "12-3". A null result is stored too and is served again
     * for the same key.
     */
    private val navigationCache = HashMap<String,ApiResult<List<TemplateApiData>>?>()//缓存导航数据
    /**
     * Set to the itemId of the last navigation page that loaded.
     */
    var currentSpecialId = ""//当前导航的 itemId

    /** 导航标题实体，key 为导航项的 jumpNumber（对应模块的 itemId） */
    private val titleEntityMap = HashMap<String, TemplateTitleEntity>()


    /** 取消已有请求 */
    private fun cancelJobs() {
        // Only jobs that are still active are cancelled. navigationJob is a property declared
        // further down, so it can be read here.
        listOf(specialJob, pageJob, recommendJob, insertJob, navigationJob).forEach {
            if (it?.isActive == true) it.cancel()
        }
    }

    /**
     * 加载专场模板数据第一页
     */
    fun loadSpecialTemplates(specialId: String,isRefresh: Boolean,isLoadMore:Boolean) {
        // needRetry is cleared before cancelJobs because cancelling pageJob runs its completion
        // handler, which would otherwise start another page load of the old chain.
        needRetry = false
        titleEntityMap.clear()  // 清空上次专场的标题数据，避免插入上一个专场的标题
        isLayoutTwo = false     // 重置，由 buildTemplateItems 的导航分支决定
        selectedTab = null
        cancelJobs()
        // A pull-to-refresh drives the refresh spinner; any other load shows the full-page loading
        // state.
        if (isRefresh){
            refreshing.value = true
        }else{
            loadStatus.value = LoadContentStatus.DEFAULT_LOADING
        }
        // Page 1 is always requested with an empty footprint id. Templates whose templateType() is
        // -1 are dropped before any other step.
        specialJob = launch(request = {
            val page = 1
            //加载商品数据
            val apiTemplateData = ApiClient.apiService.getSpecialTemplateData(specialId,page,"")
            val templateList = apiTemplateData.apiData().filter{it.templateType() != -1}

            seenGoodsCommonIds.clear()
            goodsPage = page
            if (templateList.isNullOrEmpty()) {
                // An empty page 1 ends in the empty state only when isLoadMore is false. With
                // isLoadMore true the code falls through, goodsItems keeps its old value and the
                // paging state is still reset.
                if (!isLoadMore) {
                    if (isRefresh) refreshing.value = false
                    loadStatus.value = LoadContentStatus.DEFAULT_EMPTY
                    return@launch
                }
            } else {
                // seenGoodsCommonIds was cleared just before this, so goods shown for a previous
                // special are not filtered out of this page.
                goodsItems.value = buildTemplateItems(templateList)
            }
            if (isRefresh){
                refreshing.value = false
            }else{
                loadStatus.value = LoadContentStatus.SUCCESS
            }

            // 重置猜你喜欢的分页与去重状态
            recommendPage = 0
            seenCategoryIds.clear()
            marketItemCount = 0
            loadMoreStatus.value = if (!isLoadMore&&apiTemplateData.totalPageCount<=page){
                // END only when the caller is not loading more and the server reports no page
                // after 1. For example, totalPageCount 1 with isLoadMore false gives END, and with
                // isLoadMore true gives COMPLETED. Before this, the recommend page, category dedup
                // set and market counter are reset, so guess-you-like starts again from page 1.
                LoadMoreStatus.END
            }else{
                LoadMoreStatus.COMPLETED
            }
            hasMore = apiTemplateData.totalPageCount>page
            if (isRefresh){
                refreshing.value = false
            }else{
                loadStatus.value = LoadContentStatus.SUCCESS
            }

            updatePageBackground(templateList)
        }, error = {
            if (isRefresh){
                // On failure the spinner stops on refresh, and otherwise the page shows the error
                // state.
                refreshing.value = false
            }else{
                loadStatus.value = LoadContentStatus.DEFAULT_ERROR
            }
        }, showDialog = false)
    }

    /**
     * 加载专场模板数据下一页，完成后按需继续加载
     */
    fun loadMoreSpecialTemplates(specialId: String, isLoadMore: Boolean) {
        // Calls made while a page load runs are ignored, so the same page is never requested twice
        // at once. cancelJobs then stops any recommend, insert or navigation load.
        if (pageJob?.isActive == true) return
        cancelJobs()
        // The footprint goods id from currentGoods, or "" when there is none, is sent once and
        // then cleared. goodsPage moves to the requested page before the items are built.
        val job = launch(request = {
            val page = goodsPage + 1
            val apiTemplateData = ApiClient.apiService.getSpecialTemplateData(specialId, page, currentGoods?.goodsCommonId ?: "")
            val templateList = apiTemplateData.apiData().filter { it.templateType() != -1 }
            currentGoods = null
            goodsPage = page
            navigationGoodsItems.value = buildTemplateItems(templateList)
            loadMoreStatus.value = if (!isLoadMore && apiTemplateData.totalPageCount <= page) {
                // Same END rule as page 1. For example, page 3 of 3 with isLoadMore false gives
                // END.
                LoadMoreStatus.END
            } else {
                LoadMoreStatus.COMPLETED
            }
            hasMore = apiTemplateData.totalPageCount > page
            updatePageBackground(templateList)
        }, error = {
            loadMoreStatus.value = LoadMoreStatus.ERROR
        }, showDialog = false)
        // Runs after success, error or cancellation alike. With needRetry true it chains pages:
        // after page 2 with totalPageCount 4 it loads page 3, then page 4, and stops once hasMore
        // is false.
        job.invokeOnCompletion {
            if (!hasMore) {
                loadMoreError.value = true
            }
            if (needRetry && hasMore) {
                loadMoreSpecialTemplates(specialId, isLoadMore)
            }
        }
        // Stored after the completion handler is attached, so the guard above and cancelJobs can
        // see this load.
        pageJob = job
    }

    /**
     * 领券：按类型调用对应接口，结果分别下发
     */
    fun loadVoucher(voucherId: String, type: Int, element: String?) {
        // The type code picks the endpoint. Types not listed here do nothing. showDialog is on for
        // this request.
        launch(request = {
            when (type) {
                100001->{
                    // A null element is sent as an empty expireType.
                    val voucher = ApiClient.apiService.getVoucher(voucherId = voucherId, expireType = element?:"").apiData()
                    voucherTemplate.value = VoucherTemplateData(voucher,voucherId)
                }
                100002->{
                    // The exchange result and voucherId go to voucherResult, apart from the plain
                    // voucher fetch.
                    val result = ApiClient.apiService.exchangeVoucher(voucherId = voucherId).apiData()
                    voucherResult.value = GetVoucherResultData(result,voucherId)
                }
                // For this type the response is not used. Only type and voucherId are posted, and
                // the error handler posts null to voucherState.
                7000004 -> {
                    val voucher =
                        ApiClient.apiService.getBatchVoucher(voucherId = voucherId).apiData()
                    voucherState.value = mapOf(type to voucherId)
                }
                else -> {}
            }
        }, error = {
            voucherState.value = null
        }, showDialog = true)
    }

    /** 加载猜你喜欢推荐数据，isFirstPage 为 true 时从第一页重新加载 */
    fun loadRecommendItems(isFirstPage: Boolean) {
        // A running recommend load makes repeat calls do nothing, even with isFirstPage true.
        if (recommendJob?.isActive == true) return
        cancelJobs()
        // Page is 1 for a first-page load and recommendPage + 1 otherwise, so after page 3 the
        // next call asks for page 4. The title config and the recommend data are each taken from
        // the first row that carries them. First pages post to recommendRefreshItems and later
        // pages to recommendItems. The status is COMPLETED while page < totalPageCount, for
        // example page 2 of 5, and END on page 5.
        recommendJob = launch(request = {
            val page = if (isFirstPage) 1 else recommendPage + 1
            val apiData = ApiClient.apiService.getGuessYouLikeRecommendData(
                page = page,
                accumulatedFootprintGoodsId = currentGoods?.goodsCommonId ?: ""
            )
            val rows = apiData.apiData()
            if (isFirstPage) {
                // A first page resets the market counter and both dedup sets, so recommendations
                // are checked only against goods added to seenGoodsCommonIds after this point.
                marketItemCount = 0
                seenGoodsCommonIds.clear()
                seenCategoryIds.clear()
            }
            val targetLiveData = if (isFirstPage) recommendRefreshItems else recommendItems
            targetLiveData.value = buildRecommendItems(page, rows.find { it.guessYouLikeTitleApiData != null }?.guessYouLikeTitleApiData?.config,rows.find { it.recommendApiData != null }?.recommendApiData)
            currentGoods = null
            recommendPage = page
            loadMoreStatus.value = if (page < apiData.totalPageCount) LoadMoreStatus.COMPLETED else LoadMoreStatus.END
        }, error = {
            loadMoreStatus.value = LoadMoreStatus.ERROR
        })
    }

    /** 加载猜你喜欢插入推荐（商品或分类），结果按 position 下发 */
    fun loadGuessYouLikeInsert(position: Int,beRecommendGoodsCommonId: String) {
        // Records whether a recommend load was running before cancelJobs stops it, so the
        // completion handler can set loadMoreStatus back to COMPLETED.
        val wasRecommend = recommendJob?.isActive == true
        cancelJobs()
        // Waits one second before the request. Cancelling insertJob during the wait, for example
        // by any other list load, stops the request from being sent.
        insertJob = launch(request = {
            // 延迟 1 秒后再请求
            delay(1000)
            val apiData = ApiClient.apiService.getGuessYouLikeInsertRecommendData(
                beRecommendGoodsCommonId = beRecommendGoodsCommonId
            )
            val rows = apiData.apiData().firstOrNull()
            val insertGoodsApi = rows?.insertGoodsApiData
            val insertCategoryListData = rows?.insertCategoryListApiData
            val insertItems: List<MultiItemEntity> =
                when {
                    // 优先：商品推荐（去重，过滤已加载）
                    insertGoodsApi != null && !insertGoodsApi.insertGoodsList.isNullOrEmpty() -> {
                        // 语言类型为 1 时传 true
                        val shouldUseTwoColumns = MultiLanguageUtil.getInstance().languageType == 1
                        // Goods with an empty commonId, or whose commonId was already added to
                        // seenGoodsCommonIds, are dropped, because add returns false for repeats.
                        // If every goods is dropped, an empty list is still posted for the
                        // position. Two columns are used only when languageType is 1.
                        insertGoodsApi.insertGoodsList.filter { goods ->
                                !goods.goodsCommonId.isNullOrEmpty() && seenGoodsCommonIds.add(goods.goodsCommonId)
                            }.map { goods ->
                                TemplateGoodsItemEntity(
                                    TemplateMapper.buildConfig(insertGoodsApi.configApiData),
                                    shouldUseTwoColumns,
                                    goods.goodsId ?: "",
                                    goods.goodsInCategoryId ?: "",
                                    goods.goodsCommonId ?: "",
                                    goods.goodsImage ?: "",
                                    goods.tagType?.toIntOrNull() ?: 0,
                                    goods.tagImageUrl,
                                    !goods.videoMark.isNullOrEmpty() && goods.videoMark != "0",
                                    goods.goodsName ?: "",
                                    goods.yellowTagName,
                                    goods.greenTagName,
                                    goods.redTagName,
                                    if(goods.userIsNewUser == "1" || MyApplication.miniProgramType == "1") {
                                        // The new-user price applies when the goods marks the user
                                        // as new or miniProgramType is "1". It falls back to
                                        // goodsPrice and then to "". The spanned price below
                                        // repeats the same choice.
                                        goods.goodsPriceForNewUser ?: goods.goodsPrice ?: ""
                                    } else goods.goodsPrice ?: "",
                                    (if(goods.userIsNewUser == "1" || MyApplication.miniProgramType == "1") {
                                        goods.goodsPriceForNewUser ?: goods.goodsPrice ?: ""
                                    } else goods.goodsPrice ?: "").priceSpanned(),
                                    goods.showUseVoucherPriceText ?: false,
                                    goods.voucherIcon == "1",
                                    goods.goodsMarketPrice ?: "",
                                    goods.goodsFrightPrice?.toFloatOrNull() ?: 1f,
                                    HtmlCompat.fromHtml(goods.goodsSaleDescText ?: "", HtmlCompat.FROM_HTML_MODE_LEGACY),
                                    goods.needShowLookSimilar ?: false,
                                    true,
                                    false,
                                    false,
                                    goods.seatId ?: "",
                                    goods.goodsLabel ?: "",
                                    goods.sceneId ?: "",
                                    goods.serviceFlow ?: "",
                                    goods.recallMethod ?: "",
                                    goods.rankMethod ?: "",
                                    goods.abId ?: "",
                                    goods.abVersion ?: "",
                                    goods.abWhiteList ?: "",
                                    goods.abValue ?: "",
                                    goods.recommendAlgorithmVersion,
                                    goods.goodsClickJumpType == "1" || insertGoodsApi.configApiData?.goodsClickJumpType == "1",
                                    true
                                )
                            }
                    }
                    // 降级：insertCategoryList（去重）
                    insertCategoryListData != null -> {
                        // This branch is reached only when the goods branch did not apply, meaning
                        // no goods data or an empty goods list.
                        val categoryList = insertCategoryListData
                        val categoryId = categoryList?.firstOrNull()?.categoryId
                        // Returns without posting when the first category id is empty or was
                        // already seen. Only the first id is checked, and the whole list is kept.
                        if (categoryId.isNullOrEmpty() || !seenCategoryIds.add(categoryId)) return@launch
                        // Uses a fixed config with "#FFFFFF" instead of any server config.
                        val config = TemplateConfig("#FFFFFF", false, 0, 0)
                        listOf(
                            TemplateGuessYouLikeCategoryItemEntity(
                                config = config,
                                categoryList = categoryList.orEmpty().map { cat ->
                                    GuessYouLikeCategoryEntity(
                                        categoryId = cat.categoryId ?: "",
                                        categoryName = cat.categoryName ?: "",
                                        categoryImageUrl = cat.categoryImageUrl ?: "",
                                        categorySeatId = cat.categorySeatId ?: ""
                                    )
                                }.toMutableList()
                            ))
                    }
                    else -> return@launch
                }
            insertGoodsMap.value = mapOf(position to insertItems)
        }, showDialog = false)?.apply {
            // Also runs after the early returns and after cancellation.
            invokeOnCompletion {
                if (wasRecommend) loadMoreStatus.value = LoadMoreStatus.COMPLETED
            }
        }
    }

    /**
     * 加载活动弹窗配置：活动有效时延迟配置的秒数后下发弹窗数据，并调用活动接口
     */
    fun loadActivityDialog(specialId: String) {
        // Only one dialog load runs at a time, and cancelJobs does not stop it.
        if (activityDialogJob?.isActive == true) return
        // Nothing is posted when the activity is invalid or activityUrl is null. Otherwise, after
        // showDialogDelaySecond seconds (3 becomes 3000 ms), the dialog entity is posted and
        // getRedEnvelopeIndex is called; its response is not used.
        activityDialogJob = launch(request = {
            val config = ApiClient.apiService.triggerSpecial(specialId).apiData()
            if (!config.isActivityValid) return@launch
            delay(config.showDialogDelaySecond * 1000L)
            val imageUrl   = config.activityBgImageUrl ?: ""
            val targetType = config.activityUrl ?: return@launch
            val jumpUrl    = config.seatId ?: ""
            val showTime   = config.targetName ?: ""
            activityDialog.value = ActivityDialogConfigEntity(imageUrl, "url", targetType, jumpUrl, showTime)
            ApiClient.apiService.getRedEnvelopeIndex(activityId = config.activityId, specialId = specialId)
        }, showDialog = false)
    }

    /**
     * 取消弹窗请求
     */
    fun cancelActivityDialog() {
        // Cancelling during the delay stops both the dialog and the follow-up call.
        activityDialogJob?.let { if (it.isActive) it.cancel() }
    }

    /** 构建猜你喜欢数据：标题 + banner + 商品列表 + 专题 */
    private fun buildRecommendItems(
        pageIndex:Int,
        titleConfigApiData: TemplateConfigApiData?,
        recommendApiData: RecommendApiData?
    ): List<MultiItemEntity> {
        // On page 1 the title goes first, but only when goods exist, and banner items follow it.
        // Later pages start with an empty list.
        val newItems = mutableListOf<MultiItemEntity>()
        // 第1页插入标题和 banner 行
        if (pageIndex == 1) {
            // 标题只在有商品数据时显示
            if (!recommendApiData?.recommendGoodsList.isNullOrEmpty()) {
                newItems.add(TemplateGuessYouLikeTitleItemEntity(config = TemplateMapper.buildConfig(titleConfigApiData)))
            }
            newItems.addAll(buildRecommendTemplateList(recommendApiData?.recommendBannerList, recommendApiData?.config))
        }

        val configApiData = recommendApiData?.config
        // With no recommend data or goods list, page 1 returns just the banner items and later
        // pages return an empty list.
        val goodsList = recommendApiData?.recommendGoodsList ?: return newItems
        // 过滤已加载的商品
        val newGoods = goodsList.filter { goods ->
            !goods.goodsCommonId.isNullOrEmpty() && seenGoodsCommonIds.add(goods.goodsCommonId)
        }
        // startMarketIndex passes on how many market topics earlier pages already counted.
        val itemList = insertTemplateSections(
            list = buildGuessYouLikeItems(configApiData, newGoods).toMutableList(),
            recommendTopicList = recommendApiData.recommendTopicList,
            startMarketIndex = marketItemCount,
            data = recommendApiData.config
        )
        newItems.addAll(itemList)
        // For example, page 1 with two market topics leaves the count at 2, and page 2 with one
        // more starts from 2 and leaves it at 3. Every market topic in the list is counted.
        marketItemCount += recommendApiData.recommendTopicList?.count { it.topicType == "market" } ?: 0
        return newItems
    }

    /**
     * showDialog is on. The result is posted with goodsId so the screen can match it to the goods.
     */
    fun remindGroupBuy(groupBuyItemId: String,goodsId: String, groupBuyId: String,type: String,) {
        launch({
            val data = ApiClient.apiService.setRemind(groupbuyItemId = groupBuyItemId,goodsId = goodsId,groupbuyId = groupBuyId,type = type).apiData()
            remindGoods.value = RemindGoodsData(data,goodsId)
        }, showDialog = true)
    }
    /**
     * Reports the goods and type; the response is not used and failures post nothing.
     */
    fun sendSpecialRequest(goodsId: String, type: String){
        launch({
            ApiClient.apiService.handleAiRecommendGoods(goodsId = goodsId, type = type)
        }, showDialog = false)
    }

    /** 导航加载job */
    private var navigationJob: Job? = null
    /**
     * Loads one page of a navigation tab, and calls made while one is running are ignored. After a
     * load navPage advances, so the next call for the same tab gets the next page unless refresh
     * is true.
     */
    fun loadNavigationGoods(specialId: String, itemId: String,refresh:Boolean = false) {
        if (navigationJob?.isActive == true) return
        cancelJobs()
        navigationJob = launch(request = {
            if(refresh)navPage = 1
            val key = "$itemId-$navPage"
            val templateData = if (key in navigationCache.keys){
                // A page already fetched is served from the cache without a request. The result is
                // posted with the refresh flag so the screen can tell a reload from a following
                // page.
                navigationCache[key]
            }else{
                ApiClient.apiService.getSpecialNavModule(specialId = specialId, itemId = itemId, curPage = navPage)
            }
            hasMoreNavigation = templateData?.hadMoreWhenDataIsList ?: false
            navigationData.value = NavigationEntity(templateData?.apiData(),refresh)
            navigationCache[key] = templateData
            loadMoreStatus.value = if (hasMoreNavigation) LoadMoreStatus.COMPLETED else LoadMoreStatus.END
            currentSpecialId = itemId
            navPage ++
        }, error = {
            loadMoreStatus.value = LoadMoreStatus.ERROR
        }, showDialog = true)
    }

    /**
     * 提取页面背景色（已有背景色时不再更新）
     * - 优先取首个 templateType=7000005 模块的背景色
     * - 否则取导航模块（8000010）内部首个 7000005 模块的背景色
     */
    private fun updatePageBackground(list: List<TemplateApiData>) {
        // The first non-empty background is kept for the life of this view model; later pages and
        // loads do not replace it.
        if (!pageBackground.value.isNullOrEmpty()) return
        // 方式1：首个 templateType=7000005 的模块
        val directBgColor = list.firstOrNull { it.templateType() == 7000005 }
            ?.templateGoodsApiData?.config?.backgroundColor
        // 方式2：从导航内部的模块列表中找 7000005
        val navInnerBgColor = list.firstOrNull { it.templateType() == 8000010 }
            ?.templateNavigationApiData?.moduleList
            ?.firstOrNull { it.templateType() == 7000005 }
            ?.templateGoodsApiData?.config?.backgroundColor
        // The direct module color comes before the one inside the navigation module. When both are
        // null or empty, nothing is posted.
        val bgColor = directBgColor.takeIf { !it.isNullOrEmpty() }
            ?: navInnerBgColor.takeIf { !it.isNullOrEmpty() }
            ?: return
        pageBackground.value = bgColor
    }

    /**
     * 加载专场名称，失败时显示 "UNKNOWN"
     */
    fun loadSpecialName(specialId: String) {
        // Success posts the name, or "" when it is null.
        launch({
            val result = ApiClient.apiService.getSpecialName(specialId).apiData()
            specialName.value = result.specialName ?: ""
        }, error = {
            specialName.value = "UNKNOWN"
        }, showDialog = false)
    }
    /**
     * 将接口模板数据映射为列表使用的 Item 模型
     * 每个模板类型独立构建，未识别类型抛异常
     *
     * @param templateList 接口返回的模板数据
     */
    private fun buildTemplateItems(
        templateList: List<TemplateApiData>
    ): List<MultiItemEntity> {
        // Modules are emitted in server order. When titleEntityMap holds a title for a module's
        // itemId, that title object is placed right before the module's items, and its
        // titleBackGround is set to the module's backgroundColor ("" if missing). The same title
        // object is reused whenever that itemId appears again. Titles are registered only by a
        // layout-2 navigation module, so they affect modules after it in this call and on later
        // pages.
        val itemList: MutableList<MultiItemEntity> = mutableListOf()
        templateList.forEach { templateApiData ->

            when (templateApiData.templateType()) {
                // Goods here are not checked against seenGoodsCommonIds; only type 7000005 filters
                // repeats.
                7000000 -> {      // 商品
                    val itemId = templateApiData.templateGoodsApiData?.itemId?:""

                    if (titleEntityMap.containsKey(itemId)){
                        val data = titleEntityMap[itemId]
                        data?.titleBackGround = templateApiData.templateGoodsApiData?.config?.backgroundColor?:""
                        itemList.add(data!!)
                    }

                    itemList += TemplateMapper.buildGoodsRows(templateApiData.templateGoodsApiData)

                }

                7000001 -> {            // 多图
                    val itemId = templateApiData.templateMultiImageApiData?.itemId?:""

                    if (titleEntityMap.containsKey(itemId)){
                        val data = titleEntityMap[itemId]
                        data?.titleBackGround = templateApiData.templateMultiImageApiData?.config?.backgroundColor?:""
                        itemList.add(data!!)
                    }

                    itemList += TemplateMapper.buildMultiImage(templateApiData.templateMultiImageApiData)

                }

                7000003 -> {                  // 活动商品
                    val itemId = templateApiData.templateActivityGoodsApiData?.itemId?:""

                    if (titleEntityMap.containsKey(itemId)){
                        val data = titleEntityMap[itemId]
                        data?.titleBackGround = templateApiData.templateActivityGoodsApiData?.config?.backgroundColor?:""
                        itemList.add(data!!)
                    }

                    itemList += TemplateMapper.buildActivityGoods(templateApiData.templateActivityGoodsApiData)

                }

                // Reads the same multi-image data as 7000001 but builds it with buildSplitImage.
                7000004 -> {  // 多图
                    val itemId = templateApiData.templateMultiImageApiData?.itemId?:""

                    if (titleEntityMap.containsKey(itemId)){
                        val data = titleEntityMap[itemId]
                        data?.titleBackGround = templateApiData.templateMultiImageApiData?.config?.backgroundColor?:""
                        itemList.add(data!!)
                    }

                    itemList += TemplateMapper.buildSplitImage(templateApiData.templateMultiImageApiData)

                }

                // Filters goods against seenGoodsCommonIds, so goods from earlier 7000005 modules
                // or earlier pages are skipped.
                7000005 -> {     // 商品（去重）
                    val itemId = templateApiData.templateGoodsApiData?.itemId?:""

                    if (titleEntityMap.containsKey(itemId)){
                        val data = titleEntityMap[itemId]
                        data?.titleBackGround = templateApiData.templateGoodsApiData?.config?.backgroundColor?:""
                        itemList.add(data!!)
                    }

                    // 商品级去重：过滤已出现过的商品
                    templateApiData.templateGoodsApiData?.goodsItemList = templateApiData.templateGoodsApiData?.goodsItemList?.filter { goods ->
                        !goods.goodsCommonId.isNullOrEmpty() && seenGoodsCommonIds.add(goods.goodsCommonId)
                    }
                    // goodsItemList on the API object was replaced with the filtered list just
                    // above, so repeats never reach buildGoodsItems.
                    itemList += TemplateMapper.buildGoodsItems(templateApiData.templateGoodsApiData)

                }

                7000007 -> {               // 拼图
                    val itemId = templateApiData.templateJigImageApiData?.itemId?:""

                    if (titleEntityMap.containsKey(itemId)){
                        val data = titleEntityMap[itemId]
                        data?.titleBackGround = templateApiData.templateJigImageApiData?.config?.backgroundColor?:""
                        itemList.add(data!!)
                    }

                    itemList += TemplateMapper.buildJigEntity(templateApiData.templateJigImageApiData)

                }

                // Multi-image data again, built with buildSingleProduct.
                7000010 -> {         // 多图
                    val itemId = templateApiData.templateMultiImageApiData?.itemId?:""

                    if (titleEntityMap.containsKey(itemId)){
                        val data = titleEntityMap[itemId]
                        data?.titleBackGround = templateApiData.templateMultiImageApiData?.config?.backgroundColor?:""
                        itemList.add(data!!)
                    }

                    itemList += TemplateMapper.buildSingleProduct(templateApiData.templateMultiImageApiData)

                }

                // Uses activity-entry data, which type 9000003 below also reads, built here with
                // buildActivityEntry.
                8000006 -> {          // 活动入口
                    val itemId = templateApiData.templateActivityEntry?.itemId?:""

                    if (titleEntityMap.containsKey(itemId)){
                        val data = titleEntityMap[itemId]
                        data?.titleBackGround = templateApiData.templateActivityEntry?.config?.backgroundColor?:""
                        itemList.add(data!!)
                    }

                    itemList += TemplateMapper.buildActivityEntry(templateApiData.templateActivityEntry)

                }

                8000007 -> {               // 优惠券
                    val itemId = templateApiData.templateVoucherApiData?.itemId?:""

                    if (titleEntityMap.containsKey(itemId)){
                        val data = titleEntityMap[itemId]
                        data?.titleBackGround = templateApiData.templateVoucherApiData?.config?.backgroundColor?:""
                        itemList.add(data!!)
                    }

                    itemList += TemplateMapper.buildVoucher(templateApiData.templateVoucherApiData)

                }

                8000008 -> {         // 入口
                    val itemId = templateApiData.templateEntryApiData?.itemId?:""

                    if (titleEntityMap.containsKey(itemId)){
                        val data = titleEntityMap[itemId]
                        data?.titleBackGround = templateApiData.templateEntryApiData?.config?.backgroundColor?:""
                        itemList.add(data!!)
                    }

                    itemList += TemplateMapper.buildEntry(templateApiData.templateEntryApiData)

                }

                8000009 -> {            // Home22
                    val itemId = templateApiData.templateHome22ApiData?.itemId?:""

                    if (titleEntityMap.containsKey(itemId)){
                        val data = titleEntityMap[itemId]
                        data?.titleBackGround = templateApiData.templateHome22ApiData?.config?.backgroundColor?:""
                        itemList.add(data!!)
                    }

                    itemList += TemplateMapper.buildHome22Item(templateApiData.templateHome22ApiData)

                }

                8000010 -> {            // 导航
                    // Each navigation module overwrites isLayoutTwo. With layout "2", every
                    // navItem registers a title keyed by jumpNumber ("" when missing). The title
                    // takes the navConfigs color or "#4a4a4a" and has an empty background until a
                    // matching module fills it in.
                    isLayoutTwo = templateApiData.templateNavigationApiData?.layout == "2"
                    if (isLayoutTwo) {
                        templateApiData.templateNavigationApiData?.navItem?.forEach {
                            titleEntityMap[it.jumpNumber ?: ""] = TemplateTitleEntity(
                                titleName = it.title ?: "",
                                titleNameHan = it.title ?: "",
                                titleColor = templateApiData.templateNavigationApiData?.navConfigs?.color ?: "#4a4a4a",
                                titleBackGround = "",
                                itemId = it.jumpNumber ?: "",
                            )
                        }
                    }

                    // isLayoutTwo is passed through, so the builder can lay out titles the same
                    // way they are inserted before modules.
                    val navigationItems = TemplateMapper.buildNavigation(templateApiData.templateNavigationApiData, isLayoutTwo)

                    // If several navigation entities come back, navigationEntity ends up holding
                    // the last one.
                    navigationItems.forEach {
                        if (it is TemplateNavigationEntity) {
                            navigationEntity.value = it
                        }
                    }
                    // The navigation items themselves get no title from titleEntityMap.
                    itemList += navigationItems
                }

                8000013 -> {                 // 多图
                    val itemId = templateApiData.templateMultiImageApiData?.itemId?:""

                    if (titleEntityMap.containsKey(itemId)){
                        val data = titleEntityMap[itemId]
                        data?.titleBackGround = templateApiData.templateMultiImageApiData?.config?.backgroundColor?:""
                        itemList.add(data!!)
                    }

                    itemList += TemplateMapper.buildSpecialImage(templateApiData.templateMultiImageApiData)

                }

                // Jig image data, built with buildJigImage instead of the buildJigEntity used for
                // 7000007.
                8000014 -> {                 // 拼图
                    val itemId = templateApiData.templateJigImageApiData?.itemId?:""

                    if (titleEntityMap.containsKey(itemId)){
                        val data = titleEntityMap[itemId]
                        data?.titleBackGround = templateApiData.templateJigImageApiData?.config?.backgroundColor?:""
                        itemList.add(data!!)
                    }

                    itemList += TemplateMapper.buildJigImage(templateApiData.templateJigImageApiData)

                }

                // Adds the countdown's items after any title registered for its itemId.
                9000001 -> {             // 倒计时
                    val itemId = templateApiData.templateCountDownApiData?.itemId?:""

                    if (titleEntityMap.containsKey(itemId)){
                        val data = titleEntityMap[itemId]
                        data?.titleBackGround = templateApiData.templateCountDownApiData?.config?.backgroundColor?:""
                        itemList.add(data!!)
                    }

                    itemList += TemplateMapper.buildCountDown(templateApiData.templateCountDownApiData)

                }

                9000002 -> {                   // 图标
                    val itemId = templateApiData.templateIconApiData?.itemId?:""

                    if (titleEntityMap.containsKey(itemId)){
                        val data = titleEntityMap[itemId]
                        data?.titleBackGround = templateApiData.templateIconApiData?.config?.backgroundColor?:""
                        itemList.add(data!!)
                    }

                    itemList += TemplateMapper.buildIconList(templateApiData.templateIconApiData)

                }

                // Same activity-entry data as 8000006, built with buildCountDownEntry.
                9000003 -> {        // 活动入口
                    val itemId = templateApiData.templateActivityEntry?.itemId?:""

                    if (titleEntityMap.containsKey(itemId)){
                        val data = titleEntityMap[itemId]
                        data?.titleBackGround = templateApiData.templateActivityEntry?.config?.backgroundColor?:""
                        itemList.add(data!!)
                    }

                    itemList += TemplateMapper.buildCountDownEntry(templateApiData.templateActivityEntry)

                }

                // Icon data, built as a grid, while 9000002 builds it as a list.
                9000004 -> {        // 图标
                    val itemId = templateApiData.templateIconApiData?.itemId?:""

                    if (titleEntityMap.containsKey(itemId)){
                        val data = titleEntityMap[itemId]
                        data?.titleBackGround = templateApiData.templateIconApiData?.config?.backgroundColor?:""
                        itemList.add(data!!)
                    }

                    itemList += TemplateMapper.buildIconGrid(templateApiData.templateIconApiData)

                }

                else -> throw IllegalArgumentException("invalid template data")
            }
        }
        // A list with any unrecognised template type never gets here, because the else branch
        // throws IllegalArgumentException for the whole call. Both template loaders remove -1
        // types before calling this.
        return itemList
    }


}
