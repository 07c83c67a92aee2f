/*
 * Fetches one page of market goods for a rank on each call. It runs the request inside the base
 * class's launch, which takes a success block and an error block. It then publishes the data, the
 * refresh flag and the paging status as LiveData for observers.
 */
package com.kotlin.ui.finegoodsmarket

import androidx.lifecycle.MutableLiveData
import com.kotlin.api.ApiClient
import com.kotlin.api.domain.finegoodsmarket.SydeVoMarketData
import com.kotlin.base.BaseViewModel
import com.kotlin.common.paging.LoadMoreStatus

class SydeVoMarketViewModel : BaseViewModel() {

    var page = 0

    var hasMore = false

    val pagingState = MutableLiveData<LoadMoreStatus>()

    val loading = MutableLiveData<Boolean>()

    var goodsData = MutableLiveData<SydeVoMarketData>()

    val refreshing = MutableLiveData<Boolean>()

    fun loadGoods(isRefresh: Boolean, rank: String) {

        launch({
            if (isRefresh) {
                refreshing.value = true
                // The page counter is reset to 0 because each request asks for the page after it, so
                // a refresh fetches page 1 and the next load fetches page 2.
                page = 0
            }

            val response = ApiClient.apiService.getSydeVoMarket(page + 1, "market", "" + rank)
            // The counter advances only after the request returns. A failed request leaves it
            // unchanged, so the next call asks for the same page again.
            page++

            loading.value = false

            goodsData.value = response.apiData()
            // A null response body and a null flag both count as having no more pages, so either
            // one sets paging to END.
            if (goodsData.value?.hasMore == true) {
                hasMore = true
                pagingState.value = LoadMoreStatus.COMPLETED
            } else {
                hasMore = false
                pagingState.value = LoadMoreStatus.END
            }
            refreshing.value = false

        }, {


            loading.value = false
            refreshing.value = false
            pagingState.value = LoadMoreStatus.ERROR


        })
    }

}
