/*
 * Fetches the return cancel reasons and publishes the list and a load status through LiveData for
 * the dialog to observe. Each call first sets the status to loading, then sets success or error.
 */
package com.kotlin.ui.order.aftersale.refund.detail

import androidx.lifecycle.MutableLiveData
import app.loadstatus.LoadContentStatus
import com.kotlin.api.ApiClient
import com.kotlin.api.domain.order.ReturnGoodsCancelReasonApiData
import com.kotlin.base.BaseViewModel

class RefundCancelReasonViewModel : BaseViewModel() {

    val loadStatus = MutableLiveData<LoadContentStatus>()
    val cancelReasons = MutableLiveData<List<ReturnGoodsCancelReasonApiData>>()

    fun loadCancelReasons() {
        // Set before the request starts, so a retry shows the loading state again.
        loadStatus.value = LoadContentStatus.DEFAULT_LOADING
        launch({
            val result = ApiClient.apiService
                .getReturnCancelReasons()
                .apiData()
            // The list is published before SUCCESS. The error path changes only the status and
            // leaves any earlier list in place.
            cancelReasons.value = result
            loadStatus.value = LoadContentStatus.SUCCESS
        }, {
            loadStatus.value = LoadContentStatus.DEFAULT_ERROR
        })
    }

}
