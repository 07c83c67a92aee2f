/*
 * Fetches order-cancellation reasons and exposes them to the cancel dialog through two LiveData
 * fields: a load status that moves to loading, then to success or error, and the reason list.
 */
package com.kotlin.common.dialog.order

import androidx.lifecycle.MutableLiveData
import com.kotlin.api.ApiClient
import com.kotlin.base.BaseViewModel
import app.loadstatus.LoadContentStatus

class CancelReasonViewModel : BaseViewModel() {

    val statusLiveData = MutableLiveData<LoadContentStatus>()

    val reasonsLiveData = MutableLiveData<List<ReasonEntity>>()

    fun loadReasons() {
        statusLiveData.value = LoadContentStatus.DEFAULT_LOADING
        launch(
            block = {
                reasonsLiveData.value = ApiClient.apiService.getOrderCancelReasons().apiData()
                    .filter { !it.reasonId.isNullOrEmpty() && !it.reasonDesc.isNullOrEmpty() }
                    .map {
                        // Entries with a null or empty id or description were filtered out above,
                        // so the !! cannot throw; every reason starts unselected.
                        ReasonEntity(
                            it.reasonId!!,
                            it.reasonDesc!!,
                            false
                        )
                    }
                statusLiveData.value = LoadContentStatus.SUCCESS
            },
            onError = {
                statusLiveData.value = LoadContentStatus.DEFAULT_ERROR
            },
            showLoading = false
        )
    }

}
