/*
 * Loads pages of videos for a class through ApiClient and publishes each outcome through LiveData
 * fields that a screen observes. loadVideos first raises the right indicator: the refresh spinner,
 * the bottom load-more flag or the full loading state. It then fetches page pageIndex, 10 items at
 * a time, inside launch. The first page goes to videoList and later pages go to appendedVideoList,
 * while pagingState says whether another page may follow. A failed load-more moves pageIndex back
 * so the same page is asked for again, and likeVideo posts the caller's count once the server
 * confirms the like.
 */
package com.kotlin.ui.discover.discovertakelook

import androidx.lifecycle.MutableLiveData
import app.loadstatus.LoadContentStatus
import app.prefs.UserPrefs
import com.kotlin.api.ApiClient
import com.kotlin.api.domain.discover.DiscoverTakeLookEntity
import com.kotlin.api.domain.discover.DiscoverVideoLikeNum
import com.kotlin.base.BaseViewModel
import com.kotlin.common.paging.LoadMoreStatus

class DiscoverTakeLookViewModel: BaseViewModel() {

    val loadState = MutableLiveData<LoadContentStatus>()
    var refreshing = MutableLiveData<Boolean>()
    val loadMore = MutableLiveData<Boolean>()
    var videoList = MutableLiveData<List<DiscoverTakeLookEntity>>()
    var appendedVideoList = MutableLiveData<List<DiscoverTakeLookEntity>>()
    val pagingState = MutableLiveData<LoadMoreStatus>()
    val likeCount=MutableLiveData<Int>()

    /**
     * Page last requested. Any load that is not load-more resets it to 1, each load-more raises it
     * before the request, and a failed request lowers it again, never below 1.
     */
    private var pageIndex = 1

    /**
     * 获取视频列表
     */
    fun loadVideos(
        isRefresh: Boolean,
        isLoadMore: Boolean,
        classId:String,
        loadMoreOnly: Boolean? = false
    ) {
        if (isRefresh) {
            // With isRefresh set, loadMoreOnly picks the indicator: the bottom load-more flag, or
            // the pull-to-refresh spinner. A plain first load, with neither flag, shows the
            // full-screen loading state instead.
            if (loadMoreOnly == true) loadMore.value = true else refreshing.value = true
        } else {
            if (!isLoadMore) {
                loadState.value = LoadContentStatus.DEFAULT_LOADING
            }
        }

        launch({
            // Example: pages 1 and 2 are loaded, so load-more asks for page 3. If that request
            // fails, the error handler drops pageIndex back to 2, so the next load-more asks for 3
            // again.
            pageIndex = if (isLoadMore) pageIndex + 1 else 1
            val apiResponse = ApiClient.apiService.getTakeLookByClass(UserPrefs.getUserKey(),classId,pageIndex.toString(),"10","0")
                val data=apiResponse.apiData()
                loadMore.value = false
                // A null or empty page ends here. A further page ends paging; any other load marks
                // the content empty.
                if (data == null || data.isEmpty()) {
                    refreshing.value = false
                    if (isLoadMore) {
                        pagingState.value = LoadMoreStatus.END
                    } else {
                        loadState.value = LoadContentStatus.DEFAULT_EMPTY
                    }
                    return@launch
                }


                if (isLoadMore) {
                    appendedVideoList.value = data.toList()
                } else {
                    videoList.value=data
                }
                if (isRefresh) {
                    refreshing.value = false
                } else {
                    loadState.value = LoadContentStatus.SUCCESS
                }
                // Only an explicit true keeps paging open. A null or false value marks the list as
                // ended, so no further load-more follows.
                pagingState.value = if (apiResponse.hadMoreWhenDataIsList == true) {
                    LoadMoreStatus.COMPLETED
                } else {
                    LoadMoreStatus.END
                }

        }, onInterceptError = {

            refreshing.value = false
            if (isLoadMore) {
                // A failed load-more only marks the paging footer, which leaves the content
                // already shown in place. A failed first load or refresh switches to the error
                // state instead.
                pagingState.value = LoadMoreStatus.ERROR
            } else {
                loadState.value = LoadContentStatus.DEFAULT_ERROR
            }
            if (pageIndex > 1) pageIndex--
            loadMore.value = false

        })
    }

    /**
     * 点赞视频
     */
    fun likeVideo(goodsCommonId:String,count: Int){
        launch({
            val apiResponse=ApiClient.apiService.addVideoLookNum(goodsCommonId)
            // likeCount changes only when the response status is exactly true. The count posted is
            // the one the caller passed, not a value read from the response.
            if (apiResponse.apiData<DiscoverVideoLikeNum>().status==true){
                likeCount.value=count
            }
        })
    }



}
