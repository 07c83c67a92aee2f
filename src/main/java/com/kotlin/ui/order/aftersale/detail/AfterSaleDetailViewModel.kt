package com.kotlin.ui.order.aftersale.detail

import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import app.loadstatus.LoadContentStatus
import com.kotlin.api.ApiClient
import com.kotlin.api.domain.order.AfterSaleObj
import com.kotlin.base.BaseViewModel

/**
 * Loads the basic info and the handling progress of one after-sale order.
 */
class AfterSaleDetailViewModel : BaseViewModel() {

    private val state = MutableLiveData<LoadContentStatus>()
    private val detail = MutableLiveData<AfterSaleObj>()

    /** Page load state, shown through the load-status layer. */
    fun stateData(): LiveData<LoadContentStatus> = state

    /** The loaded after-sale info and progress. */
    fun detailData(): LiveData<AfterSaleObj> = detail

    fun loadDetail(afterSaleId: String) {
        // Failures show only through the error page, so the error toast is turned off.
        state.value = LoadContentStatus.DEFAULT_LOADING
        launch({
            detail.value = ApiClient.apiService
                .getAfterSaleProgress(afterSaleId)
                .apiData()
            state.value = LoadContentStatus.SUCCESS
        }, {
            state.value = LoadContentStatus.DEFAULT_ERROR
        }, showErrorToast = false)
    }
}
