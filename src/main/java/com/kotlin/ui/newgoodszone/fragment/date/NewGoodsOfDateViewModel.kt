/*
 * Fetches the new-goods list page by page and flattens each date group into a divider row followed
 * by its goods rows. loadFirstPage publishes through listData and loadNextPage through
 * loadMoreData, while loadingState and pagingState carry status for the fragment. pageNumber
 * records the last page fetched successfully, so loadNextPage asks for the page after it.
 */
package com.kotlin.ui.newgoodszone.fragment.date

import androidx.lifecycle.MutableLiveData
import app.loadstatus.LoadContentStatus
import com.chad.library.adapter.base.entity.MultiItemEntity
import com.kotlin.api.ApiClient
import com.kotlin.api.domain.newgoodszone.DateAndGoodsApiData
import com.kotlin.base.BaseViewModel
import com.kotlin.common.paging.LoadMoreStatus
import com.kotlin.common.providers.entity.NewGoodsDateDividerItemEntity
import com.kotlin.ui.newgoodszone.fragment.entity.NewGoodsZoneGoodsEntity

class NewGoodsOfDateViewModel : BaseViewModel() {

    val loadingState: MutableLiveData<LoadContentStatus> = MutableLiveData()
    val pagingState: MutableLiveData<LoadMoreStatus> = MutableLiveData()
    val listData: MutableLiveData<List<MultiItemEntity>> = MutableLiveData()
    val loadMoreData: MutableLiveData<List<MultiItemEntity>> = MutableLiveData()

    /**
     * Changes only after a request succeeds, so a failed next-page request is retried with the
     * same page number.
     */
    private var pageNumber = 1

    fun loadFirstPage() {
        launchRequest({
            loadingState.value = LoadContentStatus.TOP_LOADING
            val result = ApiClient.apiService.getNewGoodsListHot(1)
            val list = result.apiData()
            // An empty or null first page shows the empty-goods status and leaves listData and
            // pageNumber untouched.
            if (list.isNullOrEmpty()) {
                loadingState.value = LoadContentStatus.RECOMMEND_GOODS_EMPTY
                return@launchRequest
            }
            pageNumber = 1
            listData.value = list.toItemEntities()
            loadingState.value = LoadContentStatus.SUCCESS
            // Only an explicit true means more pages exist; false or null marks the list as ended.
            pagingState.value = when (result.hadMoreWhenDataIsList) {
                true -> LoadMoreStatus.COMPLETED
                else -> LoadMoreStatus.END
            }
        }, {
            loadingState.value = LoadContentStatus.DEFAULT_ERROR
        }, isShowLoading = false)
    }

    fun loadNextPage() {
        launchRequest({
            val nextPage = pageNumber + 1
            val result = ApiClient.apiService.getNewGoodsListHot(nextPage)
            val list = result.apiData()
            // Advanced only after the request returns without throwing. On failure the error
            // branch below runs and the counter stays on the previous page.
            pageNumber = nextPage
            loadMoreData.value = list.toItemEntities()
            pagingState.value = when (result.hadMoreWhenDataIsList) {
                true -> LoadMoreStatus.COMPLETED
                else -> LoadMoreStatus.END
            }
        }, {
            pagingState.value = LoadMoreStatus.ERROR
        }, isShowLoading = false)
    }

    /**
     * Flattens each date group into a divider item followed by its goods.
     */
    private fun List<DateAndGoodsApiData>.toItemEntities(): List<MultiItemEntity> {
        val itemList = mutableListOf<MultiItemEntity>()
        for (dateAndGoodsApiData in this) {
            val items = dateAndGoodsApiData.goodsList
            // Start is this divider's own index and end is start plus its goods count. For
            // example, with groups of 3 and 2 goods the dividers are (0,3) and (4,6). Indices
            // count only within this page's list, not across pages already in the adapter.
            itemList.add(
                NewGoodsDateDividerItemEntity(
                itemList.size,
                itemList.size + (items?.size ?: 0),
                dateAndGoodsApiData.dateString ?: ""))
            // A null goods list gives a divider whose end equals its start and adds no goods rows.
            // Null string fields become empty strings.
            itemList.addAll(items?.map {
                NewGoodsZoneGoodsEntity(
                    it.goodsId ?: "",
                    it.goodsCommonId ?: "",
                    it.seatId ?: "",
                    it.goodsName ?: "",
                    it.goodsPrice ?: "",
                    it.goodsMarketPrice ?: "",
                    it.goodsImage ?: "",
                    it.howManyPeopleBuyNow,
                    it.greenTagName ?: ""
                )
            } ?: emptyList())
        }
        return itemList
    }

}
