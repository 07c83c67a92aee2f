/*
 * Loads refund tracking data for an after-sale id and exposes it through two LiveData.
 * loadStatusData goes from DEFAULT_LOADING to SUCCESS or to DEFAULT_ERROR, and moneyTrackData
 * receives the response's apiData.
 */
package com.kotlin.ui.order.aftersale.moneytrack

import androidx.lifecycle.MutableLiveData
import app.loadstatus.LoadContentStatus
import com.kotlin.api.ApiClient
import com.kotlin.api.domain.aftersale.MoneyTrackInfoApiData
import com.kotlin.base.BaseViewModel

/**
 * 资金跟踪的ViewModel
 */
class MoneyTrackViewModel : BaseViewModel() {
    /**
     * 加载状态
     */
    val loadStatusData = MutableLiveData<LoadContentStatus>()

    /**
     * 资金信息数据
     */
    val moneyTrackData = MutableLiveData<MoneyTrackInfoApiData>()

    /**
     * 加载资金跟踪的信息
     * @param afterSaleId 售后ID
     */
    fun loadMoneyTrack(afterSaleId: String) {
        //设置状态加载页面
        loadStatusData.value = LoadContentStatus.DEFAULT_LOADING

        launch({
            // The data is set before SUCCESS, so the content is already filled when the page
            // switches to it.
            moneyTrackData.value = ApiClient.apiService.getMoneyTrack(afterSaleId).apiData()
            loadStatusData.value = LoadContentStatus.SUCCESS
        }, {
            // Because showErrorToast is false, a failure appears only as the error status page.
            loadStatusData.value = LoadContentStatus.DEFAULT_ERROR
        }, showErrorToast = false)
    }
}
