/*
 * Loads a paged list of discovery goods and sends like actions, publishing each outcome through
 * LiveData fields for a screen to observe. loadGoodsPage first chooses a progress indicator from
 * its flags. It then runs the request inside launch, putting the first page in goodsList and later
 * pages in moreGoodsList, and sets pagingState from the response's has-more flag. pageNum is
 * shared state across calls: it returns to 1 for any call that is not a load-more, goes up by one
 * for a load-more, and goes back down on failure. operateGoods sends a like request and reports
 * the result through operateResult.
 */
package com.kotlin.ui.discover.discoverfinegoods

import androidx.lifecycle.MutableLiveData
import app.loadstatus.LoadContentStatus
import app.prefs.UserPrefs
import app.util.ContextUtils
import com.kotlin.api.ApiClient
import com.kotlin.api.ApiException
import com.kotlin.api.domain.discover.DiscoverSydeVoApiData
import com.kotlin.api.domain.discover.DiscoverSydeVoEntity
import com.kotlin.api.domain.discover.DiscoverVideoLikeNum
import com.kotlin.base.BaseViewModel
import com.kotlin.common.entity.NormalOperateResultEntity
import com.kotlin.common.paging.LoadMoreStatus
import com.veldadex.mobimarketsim.R
import com.veldadex.mobimarketsim.common.MyApplication
import java.net.ConnectException
import java.net.SocketTimeoutException
import java.net.UnknownHostException

/**
 * ================================================
 * 发现-好物推荐 ViewModel
 * ================================================
 */
class DiscoverSydeVoViewModel : BaseViewModel() {
    val loadState = MutableLiveData<LoadContentStatus>()
    /**
     * Set true only for a refresh without useRefreshing, and cleared on that refresh's success,
     * empty result or error.
     */
    var loadingMore = MutableLiveData<Boolean>()
    var goodsList = MutableLiveData<List<DiscoverSydeVoEntity>>()
    /**
     * Holds only load-more pages, so an observer can append them instead of replacing goodsList.
     */
    var moreGoodsList = MutableLiveData<List<DiscoverSydeVoEntity>>()
    val pagingState = MutableLiveData<LoadMoreStatus>()
    val refreshing = MutableLiveData<Boolean>()
    /**
     * The page last requested, sent as a string with a fixed page size of 10.
     */
    private var pageNum = 1
    var operateResult = MutableLiveData<NormalOperateResultEntity>()
    //获取列表
    fun loadGoodsPage(isRefresh: Boolean, isLoadMore: Boolean, useRefreshing: Boolean?= false) {
        // A load-more call sets no indicator here and relies on pagingState instead.
        if (isRefresh) {//多种刷新方式
            if (useRefreshing == true) {
                refreshing.value = true
            } else {
                loadingMore.value = true
            }
        } else if (!isLoadMore) {
            loadState.value = LoadContentStatus.DEFAULT_LOADING
        }

        launch({
            // The page number is set inside the launched block, so a refresh with pageNum 3
            // requests page 1 again.
            pageNum = if (isLoadMore) pageNum +1 else 1
            val apiResult = ApiClient.apiService
                .getDiscoverSydeVo(UserPrefs.getUserKey(), "discover", pageNum.toString(), "10")
            val data = apiResult.apiData<DiscoverSydeVoApiData>()
            // This is cleared on every response that arrives, before the empty check can return
            // early.
            refreshing.value =false
            data.discoverSydeVoList
            val goodsGroupList = data.discoverSydeVoList
            // A null or empty page shows the empty state and returns before the lists and
            // pagingState are set; for load-more it only marks paging as ended.
            if (goodsGroupList==null || goodsGroupList.isEmpty()){
                if (isLoadMore) {
                    pagingState.value = LoadMoreStatus.END
                    return@launch
                }
                if (isRefresh) loadingMore.value = false
                loadState.value = LoadContentStatus.DEFAULT_EMPTY
                return@launch
            }
            // A refresh or first load replaces goodsList, and the observer receives a copy of the
            // returned list.
            if (isLoadMore) {
                moreGoodsList.value = goodsGroupList.toList()
            } else {
                goodsList.value = goodsGroupList.toList()
            }
            if (isRefresh) { //说明下拉刷新
                loadingMore.value = false
            } else {
                loadState.value = LoadContentStatus.SUCCESS
            }
            // Only an explicit true keeps paging open; false or null both give END.
            pagingState.value =if (apiResult.hadMoreWhenDataIsList==true) {
                LoadMoreStatus.COMPLETED
            } else {
                LoadMoreStatus.END
            }
        }, {
            // The error is routed to the same indicator that the start of the call chose.
            if (isRefresh) { //说明下拉刷新
                loadingMore.value = false
            } else if (isLoadMore) {
                pagingState.value = LoadMoreStatus.ERROR
            } else {
                loadState.value = LoadContentStatus.DEFAULT_ERROR
            }
            // This lets a retry ask for the same page: a failed load-more from page 3 to 4 leaves
            // pageNum at 3. A failed refresh leaves it at 1.
            if (pageNum > 1) pageNum--
            refreshing.value = false
        })
    }
    //点赞
    fun operateGoods(type: Int,goodsCommonId:String) {
        launch ({
            // The returned data is discarded; only whether the call throws decides which block
            // reports.
            ApiClient.apiService.doMemberLike(goodsCommonId).apiData<Any>()
            // The type is echoed back as a string so the observer can tell which action finished.
            operateResult.value = NormalOperateResultEntity(true,type.toString())
            refreshing.value = false
        }, {
            // Every branch clears refreshing, and only connection and timeout failures show a
            // toast before reporting false.
            when (it) {
                is ApiException -> {//api错误
                    operateResult.value = NormalOperateResultEntity(true,type.toString())
                    refreshing.value = false
                }
                is ConnectException, is UnknownHostException -> {//连接错误
                    ContextUtils.showToast(MyApplication.getAppContext(), MyApplication.getAppContext().getString(R.string.connect_failed))
                    operateResult.value = NormalOperateResultEntity(false,type.toString())
                    refreshing.value = false
                }
                is SocketTimeoutException -> {//超时
                    ContextUtils.showToast(MyApplication.getAppContext(), MyApplication.getAppContext().getString(R.string.get_out_time))
                    operateResult.value = NormalOperateResultEntity(false,type.toString())
                    refreshing.value = false
                }
                else -> {
                    operateResult.value = NormalOperateResultEntity(false,type.toString())
                    refreshing.value = false
                }
            }
        })
    }
    fun loadLikeNum(goodsCommonId: String) {
        launch({
            val likeNum: DiscoverVideoLikeNum = ApiClient.apiService.addVideoLookNum(goodsCommonId)
                .apiData()
        })
    }
}
