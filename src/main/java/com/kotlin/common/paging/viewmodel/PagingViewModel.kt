/*
 * Loads a paged list. refreshData fetches page 1 into listData, and loadMore fetches the next page
 * into moreListData. Both report load-more and indicator states through LiveData. pageIndex resets
 * to 1 after a non-empty refresh and advances only after a later page is converted.
 */
package com.kotlin.common.paging.viewmodel

import androidx.lifecycle.MutableLiveData
import app.loadstatus.LoadContentStatus
import com.kotlin.api.ApiResult
import com.kotlin.base.BaseViewModel
import com.kotlin.common.paging.LoadMoreStatus

/**
 * 分页ViewModel
 * @param  T item的类型，指的是recyclerview的item的类型
 * @param  K 接口返回的列表的数据的类型
 */
abstract class PagingViewModel<T : Any, K : Any> : BaseViewModel() {
    //页面加载状态(用此变量驱动，启动时的加载状态，包括：loading\empty\error，下拉刷新的状态不用这个变量驱动)
    val loadStatus: MutableLiveData<LoadContentStatus> = MutableLiveData()
    //加载更多状态
    val loadMoreStatus = MutableLiveData<LoadMoreStatus>()
    //是否下拉刷新
    val refreshing: MutableLiveData<Boolean> = MutableLiveData()
    //默认刷新列表数据
    val listData: MutableLiveData<MutableList<T>> = MutableLiveData()
    //更多列表数据
    val moreListData: MutableLiveData<MutableList<T>> = MutableLiveData()
    //当前页下标
    private var pageIndex: Int = 1

    /**
     * 将网络请求的model转成UI model
     */
    abstract fun convertList(data: MutableList<K>): MutableList<T>
    /**
     * 请求列表数据的网络请求方法，由外界在派生类中实现
     */
    abstract suspend fun requestPage(page: Int): ApiResult<MutableList<K>>

    /**
     * 刷新数据
     */
    fun refreshData(refreshing: Boolean) {
        // A pull-to-refresh drives only the refreshing flag, while a first load drives loadStatus,
        // so each path later resets just its own indicator.
        if (refreshing) {
            this.refreshing.value = true
        } else {
            loadStatus.value = LoadContentStatus.DEFAULT_LOADING
        }
        launch({
            val apiResult = requestPage(1)
            val data = apiResult.apiData()
            // An empty or null first page leaves listData, pageIndex and loadMoreStatus untouched.
            // It sets loadStatus to empty even on pull-to-refresh.
            if (data.isNullOrEmpty()) {
                if (refreshing) this@PagingViewModel.refreshing.value = false
                loadStatus.value = LoadContentStatus.DEFAULT_EMPTY
            } else {
                listData.value = convertList(data)
                pageIndex = 1
                // A null hadMoreWhenDataIsList counts as no more pages, so the footer shows END.
                loadMoreStatus.value = if (apiResult.hadMoreWhenDataIsList == true)  LoadMoreStatus.COMPLETED else LoadMoreStatus.END
                if (refreshing) {
                    this@PagingViewModel.refreshing.value = false
                } else {
                    loadStatus.value = LoadContentStatus.SUCCESS
                }
            }
        }, {
            if (refreshing) {
                this@PagingViewModel.refreshing.value = false
            } else {
                loadStatus.value = LoadContentStatus.DEFAULT_ERROR
            }
        })
    }

    /**
     * 加载更多数据
     */
    fun loadMore() {
        launch({
            val currentPage = pageIndex + 1
            val apiResult = requestPage(currentPage)
            moreListData.value = convertList(apiResult.apiData())
            // The index advances only after moreListData is set, so if the request or conversion
            // fails, a retry asks for the same page. For example, index 1 requests page 2 and then
            // becomes 2.
            pageIndex = currentPage
            loadMoreStatus.value = if (apiResult.hadMoreWhenDataIsList == true)  LoadMoreStatus.COMPLETED else LoadMoreStatus.END
        }, {
            loadMoreStatus.value = LoadMoreStatus.ERROR
        })
    }

}
