package com.kotlin.common.preview

import androidx.lifecycle.MutableLiveData
import com.kotlin.api.ApiClient
import com.kotlin.api.domain.comment.CommentImageApiData
import com.kotlin.base.BaseViewModel
import kotlinx.coroutines.Job

class PreviewAllPictureViewModel : BaseViewModel() {

    private var loadJob: Job? = null

    var currentPage: Int = 1
    var hasMore: Boolean = false
    var comments = MutableLiveData<List<CommentImageApiData>>()

    fun loadComments(goodsId: String, commentType: Int) {
        // No request is made once the server has reported no further pages.
        if (!hasMore) return
        // Skips while an earlier load is still running, judged by isActive and isCompleted, so repeated
        // page swipes don't request the same page twice.
        if (loadJob?.isActive == true && loadJob?.isCompleted != true) return
        loadJob = launch({
            // Always asks for the page after the last one loaded: with currentPage 1 it requests
            // page 2.
            val nextPage = currentPage + 1
            val result = ApiClient.apiService
                .getCommentImages(
                    goodsId = goodsId,
                    clazz = commentType,
                    curPage = nextPage,
                )
            comments.value = result.apiData()
            // Updated only after the result arrives; if the call throws first, the same page is
            // requested next time.
            currentPage = nextPage
            hasMore = result.hadMoreWhenDataIsList ?: false
        }, isShowLoading = false)
    }

}
