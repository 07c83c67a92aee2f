/*
 * Holds the state of the buyers-show feed, runs its network calls and publishes every result
 * through LiveData. loadCategories fills the category list. loadBuyerShows fetches one page as
 * either a refresh or a load-more and keeps the page counter. likeGeval sends a like and reports
 * the outcome together with the row position. Each request goes through launch with a success
 * block and a failure block, and each path clears the busy flags it raised.
 */
package com.kotlin.ui.discover.discoverbuyersshow

import androidx.lifecycle.MutableLiveData
import app.util.ContextUtils
import com.chad.library.adapter.base.entity.MultiItemEntity
import com.kotlin.api.ApiClient
import com.kotlin.api.ApiException
import com.kotlin.base.BaseViewModel
import com.kotlin.common.entity.NormalOperateResultEntity
import com.kotlin.common.paging.LoadMoreStatus
import com.kotlin.common.providers.entity.DiscoverBuyShowCategoryData
import com.veldadex.mobimarketsim.R
import com.veldadex.mobimarketsim.common.MyApplication
import app.prefs.UserPrefs
import app.util.toBuyShowItems
import java.net.ConnectException
import java.net.SocketTimeoutException
import java.net.UnknownHostException

/**
 *
 *PackageName:com.kotlin.ui.discover.discoverbuyersshow
 * */
class BuyersShowViewModel : BaseViewModel() {

    /**
     * Set to COMPLETED when the server reports more data, to END otherwise, and to ERROR after a
     * failed load-more.
     */
    var pagingState = MutableLiveData<LoadMoreStatus>()

    val refreshing = MutableLiveData<Boolean>()
    val refreshItems = MutableLiveData<List<MultiItemEntity>>()
    val moreItems = MutableLiveData<List<MultiItemEntity>>()
    val categories = MutableLiveData<List<DiscoverBuyShowCategoryData>>()
    val loading = MutableLiveData<Boolean>()
    var operateResult = MutableLiveData<NormalOperateResultEntity>()

    val submitting = MutableLiveData<Boolean>()

    var page = 1

    fun loadCategories() {

        // The failure block is empty, so on any error categories keeps its previous value.
        launch({
            val result =
                ApiClient.apiService.getBuyShowCategory(UserPrefs.userKey, "0")
            categories.value = result.apiData()
        }, {

        })
    }

    fun loadBuyerShows(isRefresh: Boolean, classID: Int, isDelete: Boolean? = false) {

        if (isRefresh) {
            // A refresh after a delete raises submitting instead of refreshing, and submitting is
            // cleared on both success and failure.
            if (isDelete == true) {
                submitting.value = true
            } else {
                refreshing.value = true
            }
        }
        loading.value = false
        launch({
            // The page is chosen when the request starts and kept once it succeeds: a refresh
            // resets it to 1, and load-more steps it up, e.g. from 3 to 4.
            val nextPage = if (isRefresh) {
                1
            } else {
                page + 1
            }

            val result = ApiClient.apiService.getBuyShows(nextPage, classID, "0")

            val items = result.apiData().toBuyShowItems()
            // Assigned only after apiData returns, so a failed request leaves the counter
            // unchanged and a retried load-more asks for the same page again.
            page = nextPage

            if (isRefresh) {
                refreshing.value = false
            }

            if (isRefresh) {
                refreshItems.value = items
            } else {
                moreItems.value = items
            }

            // A null hadMoreWhenDataIsList counts as no more data, so both null and false give
            // END.
            pagingState.value =
                if (result.hadMoreWhenDataIsList == true) LoadMoreStatus.COMPLETED else LoadMoreStatus.END
            loading.value = false
            submitting.value = false
        }, {
            if (isRefresh) {
                refreshing.value = false
                // loading is set true only here, after a failed refresh, and every other path sets
                // it false.
                loading.value = true
            } else {
                pagingState.value = LoadMoreStatus.ERROR
            }
            submitting.value = false
        })
    }

    /**
     * The position travels back as the result's text so the outcome can be matched to the row that
     * was liked.
     */
    fun likeGeval(position: Int, gevalId: String) {
        submitting.value = true
        launch({
            ApiClient.apiService.likeComment(gevalId).apiData()
            operateResult.value = NormalOperateResultEntity(true, position.toString())
            submitting.value = false
        }, {
            when (it) {
                is ApiException -> {
                    operateResult.value = NormalOperateResultEntity(true, position.toString())
                    submitting.value = false
                }
                is ConnectException, is UnknownHostException -> {
                    ContextUtils.showToast(MyApplication.getAppContext(),
                        MyApplication.getAppContext().getString(R.string.connect_failed)
                    )
                    operateResult.value = NormalOperateResultEntity(false, position.toString())
                    submitting.value = false
                }
                is SocketTimeoutException -> {
                    ContextUtils.showToast(MyApplication.getAppContext(),
                        MyApplication.getAppContext().getString(R.string.get_out_time)
                    )
                    operateResult.value = NormalOperateResultEntity(false, position.toString())
                    submitting.value = false
                }
                else -> {
                    operateResult.value = NormalOperateResultEntity(false, position.toString())
                    submitting.value = false
                }
            }
        }, isShowDialog = false)
    }
}
