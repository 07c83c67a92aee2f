/*
 * Loads a discount-carnival goods list for a given rank and publishes the results and loading
 * states through LiveData. loadActivityGoods always requests page 1, publishes the carnival data
 * and the recommended items, and resets the page counter to 1. loadMoreGoods requests the page
 * after currentPage and publishes the result to moreGoods. Both methods set pagingState from the
 * response's has-more flag.
 */
package com.kotlin.ui.activitylist

import androidx.lifecycle.MutableLiveData
import app.loadstatus.LoadContentStatus
import app.util.toGoodsItems
import com.chad.library.adapter.base.entity.MultiItemEntity
import com.kotlin.api.ApiClient
import com.kotlin.api.domain.activitylist.DiscountCarnivalData
import com.kotlin.base.BaseViewModel
import com.kotlin.common.paging.LoadMoreStatus

/**
 * Describe:活动的业务逻辑处理
 */

class ActivityListViewModel : BaseViewModel() {

    val loadingState = MutableLiveData<LoadContentStatus>()
    val pagingState = MutableLiveData<LoadMoreStatus>()
    val loadingMore = MutableLiveData<Boolean>()
    val recommendGoods = MutableLiveData<List<MultiItemEntity>>()
    val moreGoods = MutableLiveData<List<MultiItemEntity>>()
    val carnivalData = MutableLiveData<DiscountCarnivalData>()

    /**
     * Last page loaded successfully; while it is still 0, loadMoreGoods requests page 1.
     */
    private var currentPage = 0

    /***
     * 获取活动商品列表
     * @param isLoadMore 是否为加载更多的触发事件
     * @param rank 请求活动商品所用的参数
     */
    fun loadActivityGoods(isLoadMore : Boolean, rank: String) {
        // The flag chooses which indicator runs: loadingMore for a reload started from load-more,
        // loadingState for a full-screen load.
        if (isLoadMore) {
            loadingMore.value = true
        } else {
            loadingState.value = LoadContentStatus.DEFAULT_LOADING
        }

        launchRequest({

            val response = ApiClient.apiService
                    .getDiscountCarnival(rank,1)

            val carnivalData = response.apiData()

            /**推荐商品*/
            val goodsList = carnivalData.goodsList

            // Published before the empty check, so observers receive the carnival data even when
            // the goods list is empty.
            this.carnivalData.value = carnivalData

            if (goodsList == null||goodsList.isEmpty()) {
                if (isLoadMore) {
                    loadingMore.value = false
                } else {
                    loadingState.value = LoadContentStatus.DEFAULT_EMPTY
                }
                // Returning here leaves currentPage and pagingState unchanged on an empty result.
                return@launchRequest
            } else{
                //数据转为商品列表项
                recommendGoods.value = goodsList.toGoodsItems(false, "recommend_activity")
            }

            if (isLoadMore) {
                /**加载更多*/
                loadingMore.value = false
            } else {
                loadingState.value = LoadContentStatus.SUCCESS
            }

            currentPage = 1
            // Only an explicit true gives COMPLETED; false or null gives END.
            pagingState.value = if (response.hadMoreWhenDataIsList == true) LoadMoreStatus.COMPLETED else LoadMoreStatus.END

        }, onError =
        {
            if (isLoadMore) {
                loadingMore.value = false
            } else {
                loadingState.value = LoadContentStatus.DEFAULT_ERROR
            }
        }
        )
    }

    /***
     * 获取活动商品列表更多
     * @param rank 请求活动商品所用的参数
     */
    fun loadMoreGoods(rank: String) {

        launchRequest({

            // 请求前确定页码,请求结束后以此页码为当前页
            val page = currentPage + 1
            val response = ApiClient.apiService
                    .getDiscountCarnival(rank,page)

            //数据转为商品列表项
            val carnivalData = response.apiData()

            // A null goodsList posts null to moreGoods, but the page still advances below.
            moreGoods.value = carnivalData.goodsList?.toGoodsItems(false,"")

            // The page is committed only after a successful response, so after onError a retry
            // asks for the same page again.
            currentPage = page
            pagingState.value = if (response.hadMoreWhenDataIsList == true) LoadMoreStatus.COMPLETED else LoadMoreStatus.END

        }, onError =
        {
            pagingState.value = LoadMoreStatus.ERROR
        }
        )




    }


}
