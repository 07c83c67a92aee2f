/*
 * Backs a money screen with the account balance and two paged feeds, the user's list and
 * recommended goods, and publishes each result through LiveData for the view. Both feeds share
 * pageIndex, and loadList sets isFirstPage back to true so the next loadRecommend starts again at
 * page 1. Each request changes pageIndex before it calls the API, and the onError handler passed
 * to launch undoes the change.
 */
package com.kotlin.ui.mymoney

import androidx.lifecycle.MutableLiveData

import com.chad.library.adapter.base.entity.MultiItemEntity
import com.kotlin.api.ApiClient
import com.kotlin.api.domain.mymoney.MyMoneyAccount
import com.kotlin.api.domain.mymoney.MyMoneyRecommedData
import com.kotlin.api.domain.mymoney.MyMoneyRecommedGoodsData
import com.kotlin.api.domain.template.TemplateConfigApiData
import com.kotlin.api.domain.template.TemplateGoodsApiData
import com.kotlin.base.BaseViewModel
import com.kotlin.common.paging.LoadMoreStatus
import com.kotlin.common.providers.entity.GoodsTitleEntity
import com.kotlin.template.mapper.TemplateMapper.buildGoodsItems

import app.prefs.UserPrefs

class MyMoneyViewModel : BaseViewModel() {

    //当前页码
    private var pageIndex = 1

    /**
     * Stays true until a recommend page loads successfully. It decides whether the next
     * loadRecommend asks for page 1 and puts a title entity at the top.
     */
    private var isFirstPage = true

    /**
     * Set to COMPLETED when the server reports more pages, END when it reports none or leaves the
     * flag null, and ERROR on failure.
     */
    var pagingState: MutableLiveData<LoadMoreStatus> = MutableLiveData()

    val refreshLoading = MutableLiveData<Boolean>()

    val loadMoreLoading = MutableLiveData<Boolean>()

    val accountLiveData = MutableLiveData<MyMoneyAccount>()

    val listLiveData = MutableLiveData<List<MultiItemEntity>>()

    val loadMoreListLiveData = MutableLiveData<List<MultiItemEntity>>()

    val recommendLiveData = MutableLiveData<MyMoneyRecommedData>()

    val loadingLiveData = MutableLiveData<Boolean>()


    fun fetchAccount() {
        // The error handler is empty, so a failed balance request leaves accountLiveData at its
        // last value.
        launch(
            onRequest = {
                accountLiveData.value = ApiClient.apiService.getRedPacketBalance(UserPrefs.getUserKey()).apiData()
            },
            onError = {
            }
        )
    }

    fun loadRecommend(refresh: Boolean = false) {
        launch(
            onRequest = {
                if (isFirstPage) {
                    // The page index changes before the request; onError restores it.
                    pageIndex = 1
                } else {
                    // For example, once page 1 has loaded, the next call asks for page 2. If that
                    // fails, onError brings pageIndex back to 1.
                    pageIndex++
                }
                val response = ApiClient.apiService.getMyMoneyRecommendGoods(pageIndex)
                val goodsData: MyMoneyRecommedGoodsData = response.apiData()
                val goodsItems = buildGoodsItems(
                    TemplateGoodsApiData(
                        config = TemplateConfigApiData(
                            backgroundColor = "#f3f3f3",
                            isCircle = true,
                            topPaddingDp = "0",
                            bottomPaddingDp = "0"
                        ),
                        goodsItemList = goodsData.recommedGoodsDataList
                    )
                ).toMutableList()

                if (isFirstPage && goodsItems.isNotEmpty()) {
                    // The title entity is added only on the first page and only when that page has
                    // items, so an empty first page shows no header.
                    goodsItems.add(0, GoodsTitleEntity(0))
                }
                recommendLiveData.value = MyMoneyRecommedData(goodsItems, refresh)
                isFirstPage = false
                val hadMore = response.hadMoreWhenDataIsList ?: false
                pagingState.value = if (hadMore) LoadMoreStatus.COMPLETED else LoadMoreStatus.END
            },
            onError = {
                if (!isFirstPage) {
                    // After a failed first page, isFirstPage is still true, so a retry asks for
                    // page 1 again with no change to pageIndex.
                    pageIndex--
                }
                pagingState.value = LoadMoreStatus.ERROR
            }
        )
    }

    /**
     * With refresh true, this requests page 1 and posts to listLiveData, and loadMore only picks
     * which spinner shows: true shows loadMoreLoading, false shows refreshLoading. With refresh
     * false, it requests the next page and posts to loadMoreListLiveData.
     */
    fun loadList(refresh: Boolean, loadMore: Boolean? = false) {
        if (refresh) {
            if (loadMore == true) {
                loadMoreLoading.value = true
            } else {
                refreshLoading.value = true
            }
        }

        // This resets recommend paging, so the next loadRecommend reloads page 1 and its title,
        // even though both feeds share pageIndex.
        isFirstPage = true
        launch(
            onRequest = {
                if (refresh) {
                    pageIndex = 1
                } else {
                    // Shares the counter with loadRecommend, so a recommend page loaded in between
                    // moves where the next list page starts.
                    ++pageIndex
                }
                val response = ApiClient.apiService.getLuckMoneyList(UserPrefs.getUserKey(), pageIndex)
                val goodsList = response.apiData<List<MultiItemEntity>>()

                if (refresh) {
                    refreshLoading.value = false
                }

                if (refresh) {
                    listLiveData.value = goodsList
                } else {
                    loadMoreListLiveData.value = goodsList
                }

                loadingLiveData.value = response.hadMoreWhenDataIsList
                pagingState.value = LoadMoreStatus.COMPLETED
                loadMoreLoading.value = false
            },
            onError = {
                if (refresh) {
                    refreshLoading.value = false
                } else {
                    // Undoes the increment so a retry asks for the same page. A failed refresh
                    // leaves pagingState unchanged.
                    pageIndex--
                    pagingState.value = LoadMoreStatus.ERROR
                }
                loadMoreLoading.value = false
            }
        )
    }

}
