/*
 * ViewModel for the buyers show screen that loads the category list, pages through the show items
 * and likes an evaluation, publishing every outcome through LiveData for the screen to observe.
 * Each request goes through launch with a success block and a failure block that receives the
 * thrown error. The page field is shared by refreshes and load-mores: a refresh resets it, a
 * load-more advances it and steps it back if the request fails.
 */
package com.kotlin.ui.discoveractivity.buyersshow

import androidx.lifecycle.MutableLiveData
import app.util.ContextUtils
import app.util.toBuyShowItems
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
import java.net.ConnectException
import java.net.SocketTimeoutException
import java.net.UnknownHostException

class BuyersShowViewModel : BaseViewModel() {
    var pagingState = MutableLiveData<LoadMoreStatus>()
    val refreshing = MutableLiveData<Boolean>()
    val refreshItems = MutableLiveData<List<MultiItemEntity>>()
    val moreItems = MutableLiveData<List<MultiItemEntity>>()
    val categories = MutableLiveData<List<DiscoverBuyShowCategoryData>>()
    val loading = MutableLiveData<Boolean>()
    var operateResult: MutableLiveData<NormalOperateResultEntity> = MutableLiveData()
    val progressVisible = MutableLiveData<Boolean>()
    /**
     * Page last requested; it starts at 1 and is only changed inside loadList.
     */
    var page = 1

    /**
     * Failures are ignored here, so categories keeps its previous value.
     */
    fun loadCategories() {
        launch(
            {
                val categoryResult =
                    ApiClient.apiService.getBuyShowCategory(UserPrefs.getUserKey(), "1")
                categories.value = categoryResult.apiData()
            },
            {

            }
        )
    }

    /**
     * Refreshes replace the list through refreshItems, while load-mores append through moreItems
     * and drive pagingState.
     */
    fun loadList(isRefresh: Boolean, categoryId: Int, showProgress: Boolean? = false) {

        if (isRefresh) {
            // Only an explicit true shows the progress indicator; false or null shows the refresh
            // indicator instead.
            if (showProgress == true)
                progressVisible.value = true
            else
                refreshing.value = true
        }
        // loading is set true only by the failure block below, so it stays false unless the last
        // load failed.
        loading.value = false

        launch(
            {
                // Example: after a refresh page is 1, and two load-mores request pages 2 and 3; if
                // page 3 fails, the rollback below returns page to 2, so a retry asks for 3 again.
                if (isRefresh) page = 1 else page++
                val pageResult =
                    ApiClient.apiService.getBuyShows(page, categoryId, "1")
                val data = pageResult.apiData().toBuyShowItems()
                if (isRefresh)
                    refreshing.value = false
                if (isRefresh)
                    refreshItems.value = data
                else
                    moreItems.value = data
                // A null hadMoreWhenDataIsList counts as no more data and gives END.
                pagingState.value =
                    if (pageResult.hadMoreWhenDataIsList == true) LoadMoreStatus.COMPLETED else LoadMoreStatus.END
                loading.value = false
                progressVisible.value = false
            },
            {

                // A failed refresh only stops the refresh indicator, and page keeps the value set
                // before the request.
                if (isRefresh)
                    refreshing.value = false
                else {
                    page--
                    pagingState.value = LoadMoreStatus.ERROR
                }

                loading.value = true
                progressVisible.value = false
            }
        )

    }

    /**
     * itemId is passed back in operateResult so the screen can find the item whose like finished.
     */
    fun likeEvaluation(itemId: Int, gevalId: String) {
        progressVisible.value = true
        launch(
            {
                ApiClient.apiService.likeComment(gevalId).apiData()
                operateResult.value =
                    NormalOperateResultEntity(true, itemId.toString())
                progressVisible.value = false
            },
            {
                // Network errors show a toast and report failure; any other non-API error reports
                // failure without a toast.
                when (it) {
                    // an API-level error still counts as a completed operation
                    is ApiException -> {
                        operateResult.value =
                            NormalOperateResultEntity(true, itemId.toString())
                        progressVisible.value = false
                    }

                    is ConnectException, is UnknownHostException -> {
                        ContextUtils.showToast(
                            MyApplication.getAppContext(),
                            MyApplication.getAppContext().getString(R.string.connect_failed)
                        )
                        operateResult.value =
                            NormalOperateResultEntity(false, itemId.toString())
                        progressVisible.value = false
                    }
                    is SocketTimeoutException -> {
                        ContextUtils.showToast(
                            MyApplication.getAppContext(),
                            MyApplication.getAppContext().getString(R.string.get_out_time)
                        )
                        operateResult.value =
                            NormalOperateResultEntity(false, itemId.toString())
                        progressVisible.value = false
                    }
                    else -> {
                        operateResult.value =
                            NormalOperateResultEntity(false, itemId.toString())
                        progressVisible.value = false
                    }
                }

            },
            showLoading = false
        )
    }
}
