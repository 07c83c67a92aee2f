/*
 * Loads and pages one goods item's comments, syncs their like state, pages a separate
 * comment-image gallery and sends likes. Each request runs through BaseViewModel.launch and
 * reports through LiveData. Loaded comments pile up in the plain `comments` list: refreshComments
 * replaces it, loadMoreComments appends to it, and syncCommentLikes updates entries in place.
 * Comment and image paging each keep their own last-fetched page counter. Call refreshComments
 * before loadMoreComments so that commentPage starts from 1.
 */
package com.kotlin.ui.comment.list

import androidx.lifecycle.MutableLiveData
import app.loadstatus.LoadContentStatus
import com.kotlin.api.ApiClient
import com.kotlin.api.domain.comment.CommentImageApiData
import com.kotlin.api.domain.comment.CommentInfo
import com.kotlin.api.domain.comment.GoodsEvaluateInfo
import com.kotlin.base.BaseViewModel
import com.kotlin.common.entity.NormalOperateResultEntity
import com.kotlin.common.paging.LoadMoreStatus
import kotlinx.coroutines.Job
import kotlin.math.max

class CommentListViewModel : BaseViewModel() {

    val loadState = MutableLiveData<LoadContentStatus>()

    var pagingState = MutableLiveData<LoadMoreStatus>()

    val refreshing = MutableLiveData<Boolean>()

    /**
     * Holds every comment loaded so far across pages, while `commentList` only carries the page
     * from the latest refresh.
     */
    val comments = arrayListOf<CommentInfo>()

    val goodsEvaluate = MutableLiveData<GoodsEvaluateInfo>()

    var commentList = MutableLiveData<List<CommentInfo>>()

    /**
     * Receives only the newly fetched page, so observers can append it instead of replacing the
     * list.
     */
    var latestComments = MutableLiveData<List<CommentInfo>>()

    var operateResult = MutableLiveData<NormalOperateResultEntity>()

    val loadResult = MutableLiveData<NormalOperateResultEntity>()
    val initialLoading = MutableLiveData<Boolean>()

    val pageIndex = MutableLiveData<Int>(1)
    /**
     * Last comment page fetched, which advances only after a successful request.
     */
    var commentPage = 1

    var hasMoreComments = false

    var imagePage = 1

    var hasMoreImages = false

    /**
     * Handle for the running image request, used to skip overlapping loads and to cancel one on
     * refresh.
     */
    private var imageLoadJob: Job? = null

    var images = arrayListOf<CommentImageApiData>()

    /**
     * Refetches page 1 with size comments.size + 5 so one response covers every loaded comment (20
     * loaded gives size 25); it changes only matched entries and never adds comments. A null list
     * throws into the error path, which reports loadResult false.
     */
    fun syncCommentLikes(goodsId: String) {
        initialLoading.value = true
        launch(
            block = {
                val result = ApiClient.apiService.getGoodsCommentList(goodsId, pageIndex.value ?: 1, 1, comments.size + 5)
                val data = result.apiData()
                val latestList = data.commentInfoList ?: throw IllegalStateException()
                // Merge the freshly fetched like state into the already loaded comments
                comments.forEach { oldComment ->
                    latestList.forEach { newComment ->
                        if (newComment.commentId == oldComment.commentId) {
                            // OR and max mean a sync can only add likes: old count 5 and fetched 4
                            // keeps 5, old 3 and fetched 5 gives 5.
                            oldComment.selfLiked = oldComment.selfLiked || newComment.selfLiked
                            oldComment.commentLikeCount = max(oldComment.commentLikeCount, newComment.commentLikeCount)
                        }
                    }
                }
                hasMoreComments = result.hadMoreWhenDataIsList ?: false
                initialLoading.value = false
                loadResult.value = NormalOperateResultEntity(true)
            },
            error = {
                initialLoading.value = false
                loadResult.value = NormalOperateResultEntity(false)
            },
            showErrorToast = false
        )
    }

    /**
     * Only one indicator is used per call, with init first, then silent, then the full-page
     * loading state; a null init counts as false.
     */
    fun refreshComments(goodsId: String, silent: Boolean, init: Boolean? = false) {
        if (init == true) {
            initialLoading.value = true
        } else if (silent) {
            refreshing.value = true
        } else {
            loadState.value = LoadContentStatus.DEFAULT_LOADING
        }
        launch(
            block = {
                val result = ApiClient.apiService.getGoodsCommentList(goodsId, pageIndex.value ?: 1, 1)
                val commentInfoList = result.apiData().commentInfoList
                if (commentInfoList.isNullOrEmpty()) {
                    if (init == true) initialLoading.value = false else if (silent) refreshing.value = false
                    loadState.value = LoadContentStatus.DEFAULT_ERROR
                    return@launch
                }
                comments.clear()
                comments.addAll(commentInfoList)
                commentList.value = commentInfoList
                goodsEvaluate.value = result.apiData().goodsEvaluateInfo
                commentPage = 1
                hasMoreComments = result.hadMoreWhenDataIsList ?: false
                pagingState.value =
                    if (result.hadMoreWhenDataIsList == true) LoadMoreStatus.COMPLETED else LoadMoreStatus.END
                if (init == true) {
                    // Clears the same indicator that was raised at the start, keeping init before
                    // silent.
                    initialLoading.value = false
                } else if (silent) {
                    refreshing.value = false
                } else {
                    loadState.value = LoadContentStatus.SUCCESS
                }
            },
            error = {
                if (init == true) {
                    initialLoading.value = false
                } else if (silent) {
                    refreshing.value = false
                } else {
                    loadState.value = LoadContentStatus.DEFAULT_ERROR
                }
            },
            showErrorToast = false
        )
    }

    /**
     * Requests the page after imagePage. The request only starts when more images remain and no
     * image job is active, and a cancelled job also counts as finished. A failure leaves
     * imagePage, hasMoreImages and images unchanged.
     */
    fun loadImages(refresh: Boolean, goodsId: String, tag: Int) {
        if (refresh) {
            imageLoadJob?.cancel()
            // Zero makes the next request ask for page 1.
            imagePage = 0
            hasMoreImages = true
        }
        // Skip while a previous image request is still running
        if (hasMoreImages && (imageLoadJob?.isActive != true || imageLoadJob?.isCancelled == true)) {
            imageLoadJob = launch(
                block = {
                    val next = imagePage + 1
                    val result = ApiClient.apiService.getCommentImages(goodsId, tag, next)
                    val resultImages = result.apiData()
                    if (refresh) {
                        // The old images are cleared only when the refreshed page arrives, so they
                        // stay visible until then.
                        images.clear()
                    }
                    images.addAll(resultImages)
                    imagePage = next
                    hasMoreImages = result.hadMoreWhenDataIsList ?: false
                },
                showErrorToast = false
            )
        }
    }

    /**
     * A success carries the commentId so the observer can tell which comment was liked; a failure
     * carries no id. This call keeps launch's default error toast.
     */
    fun likeComment(commentId: String) {
        initialLoading.value = true
        launch(
            block = {
                ApiClient.apiService.likeComment(commentId).apiData()
                operateResult.value = NormalOperateResultEntity(true, commentId)
                initialLoading.value = false
            },
            error = {
                operateResult.value = NormalOperateResultEntity(false)
                initialLoading.value = false
            }
        )
    }

    /**
     * Asks for commentPage + 1 and advances commentPage only on success, so a retry after ERROR
     * requests the same page. A null list appends nothing but still posts null to latestComments.
     * A null hadMoreWhenDataIsList ends paging with END.
     */
    fun loadMoreComments(goodsId: String) {
        launch(
            block = {
                val next = commentPage + 1
                val result = ApiClient.apiService.getGoodsCommentList(goodsId, pageIndex.value ?: 1, next)
                comments.addAll(result.apiData().commentInfoList ?: mutableListOf())
                latestComments.value = result.apiData().commentInfoList
                commentPage = next
                hasMoreComments = result.hadMoreWhenDataIsList ?: false
                pagingState.value =
                    if (result.hadMoreWhenDataIsList == true) LoadMoreStatus.COMPLETED else LoadMoreStatus.END
            },
            error = {
                pagingState.value = LoadMoreStatus.ERROR
            },
            showErrorToast = false
        )
    }
}
