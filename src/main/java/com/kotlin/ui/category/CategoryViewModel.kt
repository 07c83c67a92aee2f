/*
 * Loads a category's goods list page by page and exposes the results to the UI as LiveData:
 * first-page items, appended pages, paging state, refresh state and page state. loadCategory
 * serves the first page from an in-memory cache keyed by classType when it can; otherwise it
 * requests page 1 and caches the mapped items. loadMoreCategory requests the page after the
 * current one. Both methods share one job reference, so starting either one cancels any request
 * still running from the other. Raw goods lists are wrapped in a fixed template configuration
 * before being mapped into multi-type list items.
 */
package com.kotlin.ui.category

import androidx.lifecycle.MutableLiveData
import app.loadstatus.LoadContentStatus
import com.chad.library.adapter.base.entity.MultiItemEntity
import com.kotlin.api.ApiClient
import com.kotlin.api.domain.category.CategoryData
import com.kotlin.api.domain.template.TemplateConfigApiData
import com.kotlin.api.domain.template.TemplateGoodsApiData
import com.kotlin.base.BaseViewModel
import com.kotlin.common.paging.LoadMoreStatus
import kotlinx.coroutines.Job

/**
 * 分类商品列表 ViewModel
 */
class CategoryViewModel : BaseViewModel() {

    //加载更多状态
    val pagingState = MutableLiveData<LoadMoreStatus>() //加载更多状态，可以触发UI的状态

    //下拉刷新状态
    val refreshing = MutableLiveData<Boolean>()

    //第一加载状态
    val pageState = MutableLiveData<LoadContentStatus>()

    //无感加载中标志位
    val loading = MutableLiveData<Boolean>()

    //第一页商品列表LiveData
    val firstPageItems = MutableLiveData<List<MultiItemEntity>>()

    //更多商品列表
    val moreItems = MutableLiveData<List<MultiItemEntity>>()

    //分页用的页码索引
    private var page = 1

    //协程Job，用于取消
    private var loadJob: Job? = null

    //缓存 classType -> 模板Item列表
    private val itemCache = HashMap<String, List<MultiItemEntity>>()

    /**
     * Cancelling through the shared job reference stops an older first-page or load-more request
     * from writing its results over newer state.
     */
    private fun cancelLoadJob() {
        loadJob?.run {
            if (isActive) {
                cancel()
            }
        }
    }

    /**
     * 加载分类商品列表第一页
     * @param refresh 是否下拉刷新
     * @param gcId 分类ID
     * @param classType 分类类型，同时作为缓存的key
     * @param specialId 特殊ID
     */
    fun loadCategory(refresh: Boolean, gcId: String, classType: String, specialId: String) {
        cancelLoadJob()

        loading.value = true
        // A cache hit skips the network entirely. Paging resets to page 1 and is marked COMPLETED
        // even if that page was the last one, because hasMore is not cached.
        if (itemCache.containsKey(classType)) {
            refreshing.value = false
            firstPageItems.value = itemCache[classType]
            page = 1
            pagingState.value = LoadMoreStatus.COMPLETED
            pageState.value = LoadContentStatus.SUCCESS
            loading.value = false
        } else {
            // A refresh shows the pull-to-refresh indicator, while a first load shows the
            // full-page loading state instead.
            if (refresh) {
                refreshing.value = true
            } else {
                pageState.value = LoadContentStatus.DEFAULT_LOADING
            }
            loadJob = launch(
                tryBlock = {
                    val data = ApiClient.apiService
                        .getCategoryGoodsList(gcId, classType, 1, specialId)
                        .apiData<CategoryData>()

                    if (data.goodsItemList.isNullOrEmpty()) {
                        // An empty or null list is not cached, so the next call for this classType
                        // makes the request again.
                        pageState.value = LoadContentStatus.CATEGORY_GOODS_LIST_EMPTY
                        loading.value = false
                        refreshing.value = false
                        return@launch
                    }

                    val itemList = buildTemplateItems(data)
                    itemCache[classType] = itemList
                    firstPageItems.value = itemList
                    page = 1
                    pagingState.value = if (data.hasMore == true) LoadMoreStatus.COMPLETED else LoadMoreStatus.END
                    loading.value = false
                    if (refresh) {
                        refreshing.value = false
                    } else {
                        pageState.value = LoadContentStatus.SUCCESS
                    }
                },
                catchBlock = {
                    loading.value = false
                    if (refresh) {
                        refreshing.value = false
                    } else {
                        // A failed refresh leaves the current content on screen; only a failed
                        // first load switches to the error page.
                        pageState.value = LoadContentStatus.DEFAULT_ERROR
                    }
                },
                handleCancellationExceptionManually = false
            )
        }
    }

    /**
     * 加载更多
     */
    fun loadMoreCategory(gcId: String, classType: String, specialId: String) {
        cancelLoadJob()

        // page advances only after a successful response, so a failed load-more retries the same
        // page: if page 2 fails, the next call asks for 2 again. Later pages are never added to
        // the cache.
        loadJob = launch(
            tryBlock = {
                val targetPage = page + 1
                val data = ApiClient.apiService
                    .getCategoryGoodsList(gcId, classType, targetPage, specialId)
                    .apiData<CategoryData>()

                moreItems.value = buildTemplateItems(data)
                page = targetPage

                pagingState.value = if (data.hasMore == true) LoadMoreStatus.COMPLETED else LoadMoreStatus.END
            },
            catchBlock = {
                pagingState.value = LoadMoreStatus.ERROR
            },
            handleCancellationExceptionManually = false
        )
    }

    /**
     * 将接口数据转为模板化布局需要的数据集
     */
    private fun buildTemplateItems(data: CategoryData): List<MultiItemEntity> {
        // Every category list gets the same styling: a grey background, isCircle set, and zero top
        // and bottom padding.
        val apiData = TemplateGoodsApiData(
            config = TemplateConfigApiData(
                backgroundColor = "#F7F7F7",
                isCircle = true,
                topPaddingDp = "0",
                bottomPaddingDp = "0"
            ),
            goodsItemList = data.goodsItemList
        )
        return com.kotlin.template.mapper.TemplateMapper.buildGoodsItems(apiData)
    }
}
