/*
 * Loads a paged list of buy-show reviews for one goods item, looks up like status, and sends share
 * and like actions, with every outcome published through LiveData fields that the UI observes.
 * loadBuyShows restarts at page 1 and fills buyShowList, while loadMoreBuyShows asks for pageNo +
 * 1 and publishes only that new page in moreBuyShowList, so the observer has to append it. Both
 * list calls share pageNo and cancel any running list job first. Share and like set submitting
 * before launching, clear it on every outcome, and report a NormalOperateResultEntity keyed by
 * gevalId.
 */
package com.kotlin.ui.buyshow

import androidx.lifecycle.MutableLiveData
import app.loadstatus.LoadContentStatus
import app.util.ContextUtils
import com.kotlin.api.ApiClient
import com.kotlin.api.domain.buyshow.BuyShowApiData
import com.kotlin.api.domain.buyshow.BuyShowLikeApiData
import com.kotlin.api.domain.buyshow.BuyShowLikeData
import com.kotlin.base.BaseViewModel
import com.kotlin.common.entity.BuyShowEntity
import com.kotlin.common.entity.NormalOperateResultEntity
import com.kotlin.common.paging.LoadMoreStatus
import com.veldadex.mobimarketsim.R
import com.veldadex.mobimarketsim.common.MyApplication
import kotlinx.coroutines.Job

/**
 * @description 晒单 ViewModel
 */
class BuyShowViewModel : BaseViewModel() {

    // 页码
    var pageNo: Int = 0

    // 加载状态（首次加载用）
    val loadingState = MutableLiveData<LoadContentStatus>()

    // 加载更多状态
    var loadMoreState = MutableLiveData<LoadMoreStatus>()

    // 刷新状态
    val refreshing = MutableLiveData<Boolean>()

    // 提交中
    val submitting = MutableLiveData<Boolean>()

    // 晒单列表数据
    val buyShowList = MutableLiveData<List<BuyShowEntity>>()

    // 更多晒单列表数据（用于加载更多）
    val moreBuyShowList = MutableLiveData<List<BuyShowEntity>>()

    // 点赞结果
    var likeResult = MutableLiveData<NormalOperateResultEntity>()

    // 分享结果
    var shareResult = MutableLiveData<NormalOperateResultEntity>()

    // 点赞状态数据
    val likeData = MutableLiveData<BuyShowLikeData>()

    // 刷新和加载更多的 Job
    private var refreshJob: Job? = null
    /**
     * These jobs are kept only so that cancelJobs can stop them before a new list request replaces
     * them.
     */
    private var loadMoreJob: Job? = null

    /**
     * 取消正在执行的刷新和加载更多任务
     */
    private fun cancelJobs() {
        // Both jobs are cancelled whichever call is starting, so a refresh drops a pending
        // load-more page and the reverse. Without this, an older page could arrive after a reset
        // and push pageNo past the page actually shown.
        listOf(refreshJob, loadMoreJob).forEach { job ->
            job?.let { if (it.isActive) it.cancel() }
        }
    }

    /**
     * 加载晒单列表
     */
    fun loadBuyShows(goodsCommonId: String, isRefresh: Boolean) {
        cancelJobs()
        // The same isRefresh flag picks the indicator here, on success and on error: the
        // pull-to-refresh spinner, or the full-content loading state for a first load.
        if (isRefresh) {
            refreshing.value = true
        } else {
            loadingState.value = LoadContentStatus.DEFAULT_LOADING
        }

        refreshJob = launchRequest(
            {
                // The reset happens inside the job, so pageNo changes only once the request runs,
                // and the first request always asks for page 0 + 1 = 1.
                pageNo = 0
                val response = ApiClient.apiService.getBuyShowList(goodsCommonId, pageNo + 1)
                buyShowList.value = convertToEntities(response.apiData())
                if (isRefresh) {
                    refreshing.value = false
                } else {
                    loadingState.value = LoadContentStatus.SUCCESS
                }
                // After a successful first page pageNo is 1, so the next loadMoreBuyShows asks for
                // page 2. On error pageNo is left as it was.
                pageNo = pageNo + 1
                // Only a value of exactly true gives COMPLETED, which allows another load-more. A
                // null or false value gives END.
                loadMoreState.value =
                    if (response.hadMoreWhenDataIsList == true) LoadMoreStatus.COMPLETED else LoadMoreStatus.END
            },
            onError = {
                if (isRefresh) {
                    refreshing.value = false
                } else {
                    loadingState.value = LoadContentStatus.DEFAULT_ERROR
                }
            }
        )
    }

    /**
     * 加载更多晒单
     */
    fun loadMoreBuyShows(goodsCommonId: String) {
        cancelJobs()
        loadMoreJob = launchRequest(
            {
                // Example: with pageNo 3 this asks for page 4 and sets pageNo to 4 only after the
                // page has converted. A failed request leaves pageNo at 3, so a retry asks for
                // page 4 again.
                val response = ApiClient.apiService.getBuyShowList(goodsCommonId, pageNo + 1)
                // This holds only the newly fetched page, not the full list built so far.
                moreBuyShowList.value = convertToEntities(response.apiData())
                pageNo = pageNo + 1
                loadMoreState.value =
                    if (response.hadMoreWhenDataIsList == true) LoadMoreStatus.COMPLETED else LoadMoreStatus.END
            },
            onError = {
                loadMoreState.value = LoadMoreStatus.ERROR
            }
        )
    }

    /**
     * 将 API 数据转换为领域实体列表
     */
    private fun convertToEntities(apiDataList: List<BuyShowApiData>): List<BuyShowEntity> {
        // Missing fields become an empty string, an empty list, 0 or false. isBuy is true only
        // when evaluateLabelType is exactly "1", so null or any other value gives false.
        // commentContentExpand always starts collapsed.
        return apiDataList.map { apiData ->
            BuyShowEntity(
                gevalId = apiData.gevalId ?: "",
                nickName = apiData.gevalNickName ?: "",
                headUrl = apiData.gevalUserImg ?: "",
                showImages = apiData.gevalImage ?: mutableListOf(),
                goodsName = apiData.goodsName ?: "",
                goodsId = apiData.goodsId ?: "",
                goodsUrl = apiData.goodsImage ?: "",
                isBuy = apiData.evaluateLabelType == "1",
                commentContent = apiData.gevalContent ?: "",
                commentContentExpand = false,
                isLike = apiData.isLiked ?: false,
                likeCount = apiData.likeNum ?: 0,
                shareCount = apiData.gevalShareNum ?: 0,
                shareUrl = apiData.shareUrl ?: "",
                seatId = apiData.seatId ?: "",
                goodsCommonId = apiData.goodsCommonId ?: ""
            )
        }
    }

    /**
     * 查询晒单点赞状态
     * @param gevalId 评价 ID
     */
    fun likeBuyShow(gevalId: String) {
        // This only queries the like state through checkCommentLike, without a loading indicator.
        // It pairs the returned isLiked with the requested gevalId so the observer can match it to
        // a row. No onError is passed, so likeData is set only when the request succeeds.
        launchRequest({
            val response = ApiClient.apiService.checkCommentLike(gevalId)
            val apiData: BuyShowLikeApiData = response.apiData()
            val entity = BuyShowLikeData(
                isLiked = apiData.isLiked,
                gevalId = gevalId
            )
            likeData.value = entity
        }, showLoading = false)
    }

    /**
     * 分享
     * @param gevalId 评价 ID
     */
    fun shareBuyShow(gevalId: String) {
        // submitting is set before the launch, and each success or error branch below sets it back
        // to false.
        submitting.value = true
        launchRequest(
            {
                // The returned data is not used. Only finishing this call without an exception
                // leads to the success result.
                ApiClient.apiService.shareCommentStore(gevalId).apiData()
                shareResult.value = NormalOperateResultEntity(true, gevalId)
                submitting.value = false
            },
            onError = { e ->
                when (e) {
                    is com.kotlin.api.ApiException -> {
                        shareResult.value = NormalOperateResultEntity(true, gevalId)
                        submitting.value = false
                    }
                    is java.net.ConnectException,
                    is java.net.UnknownHostException -> {
                        // Connection failures and unknown hosts share the connect_failed toast,
                        // and timeouts get get_out_time. Each of these reports false for this
                        // gevalId.
                        ContextUtils.showToast(
                            MyApplication.getAppContext(),
                            MyApplication.getAppContext().getString(R.string.connect_failed)
                        )
                        shareResult.value = NormalOperateResultEntity(false, gevalId)
                        submitting.value = false
                    }
                    is java.net.SocketTimeoutException -> {
                        ContextUtils.showToast(
                            MyApplication.getAppContext(),
                            MyApplication.getAppContext().getString(R.string.get_out_time)
                        )
                        shareResult.value = NormalOperateResultEntity(false, gevalId)
                        submitting.value = false
                    }
                    else -> {
                        // Any other exception reports failure without a toast.
                        shareResult.value = NormalOperateResultEntity(false, gevalId)
                        submitting.value = false
                    }
                }
            },
            showLoading = false
        )
    }

    /**
     * 点赞
     * @param gevalId 评价 ID
     */
    fun deleteBuyShow(gevalId: String) {
        // This calls likeComment and reports through likeResult, with the same submitting and
        // error rules as shareBuyShow.
        submitting.value = true
        launchRequest(
            {
                // The response is discarded. likeResult is posted as true only after this call
                // returns normally.
                ApiClient.apiService.likeComment(gevalId).apiData()
                likeResult.value = NormalOperateResultEntity(true, gevalId)
                submitting.value = false
            },
            onError = { e ->
                when (e) {
                    is com.kotlin.api.ApiException -> {
                        // As in shareBuyShow, an ApiException still counts as a successful like.
                        likeResult.value = NormalOperateResultEntity(true, gevalId)
                        submitting.value = false
                    }
                    is java.net.ConnectException,
                    is java.net.UnknownHostException -> {
                        // The toast choices are the same as in shareBuyShow: connect_failed for
                        // connection and host errors, get_out_time for timeouts.
                        ContextUtils.showToast(
                            MyApplication.getAppContext(),
                            MyApplication.getAppContext().getString(R.string.connect_failed)
                        )
                        likeResult.value = NormalOperateResultEntity(false, gevalId)
                        submitting.value = false
                    }
                    is java.net.SocketTimeoutException -> {
                        ContextUtils.showToast(
                            MyApplication.getAppContext(),
                            MyApplication.getAppContext().getString(R.string.get_out_time)
                        )
                        likeResult.value = NormalOperateResultEntity(false, gevalId)
                        submitting.value = false
                    }
                    else -> {
                        likeResult.value = NormalOperateResultEntity(false, gevalId)
                        submitting.value = false
                    }
                }
            },
            showLoading = false
        )
    }
}
