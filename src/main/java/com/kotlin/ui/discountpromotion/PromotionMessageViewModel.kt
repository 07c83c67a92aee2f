/*
 * Loads promotion messages page by page for PromotionMessageActivity and publishes the results
 * through LiveData. loadData fetches page 1 and shows progress either on refreshState (pull-down)
 * or on loadState (full screen). loadMore fetches page+1 and publishes it on moreListData for
 * appending. page holds the last page loaded successfully, and pagingState tells whether another
 * page may follow.
 */
package com.kotlin.ui.discountpromotion

import androidx.lifecycle.MutableLiveData
import app.loadstatus.LoadContentStatus
import app.util.toPromotionMessageItems
import com.chad.library.adapter.base.entity.MultiItemEntity
import com.kotlin.api.ApiClient
import com.kotlin.base.BaseViewModel
import com.kotlin.common.paging.LoadMoreStatus

class PromotionMessageViewModel : BaseViewModel() {
  val loadState = MutableLiveData<LoadContentStatus>()

  val refreshState = MutableLiveData<Boolean>()

  val listData = MutableLiveData<List<MultiItemEntity>>()

  val moreListData = MutableLiveData<List<MultiItemEntity>>()

  val pagingState = MutableLiveData<LoadMoreStatus>()

  /**
   * Advances only after a loadMore response is published, so a failed request asks for the same
   * page again.
   */
  private var page = 1

  fun loadMore() {
    launch({
      // For example, with page 2 loaded the request asks for 3, and page becomes 3 only after
      // those items are published.
      val nextPage = page + 1
      ApiClient.apiService.getPromotionMessages(nextPage)
          .apply {
            moreListData.value = apiData().toPromotionMessageItems()
            page = nextPage
            // hadMoreWhenDataIsList is nullable; only an explicit true keeps paging open, while
            // null or false ends it.
            pagingState.value = if (hadMoreWhenDataIsList == true) LoadMoreStatus.COMPLETED
            else LoadMoreStatus.END
          }
    }, {
      // page is left unchanged, so the next loadMore repeats the failed page.
      pagingState.value = LoadMoreStatus.ERROR
    })
  }

  fun loadData(isRefresh: Boolean) {
    if (isRefresh)
      refreshState.value = true
    else
      loadState.value = LoadContentStatus.DEFAULT_LOADING

    launch({
      ApiClient.apiService.getPromotionMessages(1)
          .apply {
            // A null or empty first page stops any refresh indicator and shows the empty state,
            // even on a refresh, and leaves listData, page and pagingState untouched.
            if (this.apiData().isNullOrEmpty()) {
              if (isRefresh)
                refreshState.value = false
              loadState.value = LoadContentStatus.MESSAGE_EMPTY
              return@apply
            }

            if (isRefresh)
              refreshState.value = false
            else
              loadState.value = LoadContentStatus.SUCCESS
            listData.value = this.apiData().toPromotionMessageItems()
            // A successful first page resets paging, so the next loadMore asks for page 2.
            page = 1
            pagingState.value = if (hadMoreWhenDataIsList == true) LoadMoreStatus.COMPLETED
            else LoadMoreStatus.END
          }
    }, {
      // A failed refresh only stops the indicator and keeps the current list, while a failed first
      // load shows the error page.
      if (isRefresh)
        refreshState.value = false
      else
        loadState.value = LoadContentStatus.DEFAULT_ERROR
    })
  }
}
