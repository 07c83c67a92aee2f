/*
 * Backs the after-sale refund detail screen with two independent flows. loadDetail moves state
 * from loading to success or error and publishes the fetched detail. cancelAfterSale raises
 * submitting, calls the revoke endpoint with the stored user key, and reports the outcome through
 * operateResult. The flows share no data, so a screen observes each LiveData separately.
 */
package com.kotlin.ui.order.aftersale.refund.detail

import androidx.lifecycle.MutableLiveData
import app.loadstatus.LoadContentStatus
import app.prefs.UserPrefs
import com.kotlin.api.ApiClient
import com.kotlin.api.domain.aftersale.AfterSaleOrderDetailInfo
import com.kotlin.base.BaseViewModel
import com.kotlin.common.entity.NormalOperateResultEntity

class AfterSaleDetailViewModel : BaseViewModel() {

    val submitting = MutableLiveData<Boolean>()
    val state = MutableLiveData<LoadContentStatus>()
    val detailInfo = MutableLiveData<AfterSaleOrderDetailInfo>()
    val operateResult = MutableLiveData<NormalOperateResultEntity>()

    fun loadDetail(afterSaleId: String) {
        state.value = LoadContentStatus.DEFAULT_LOADING
        launch({
            // A null returnGoodsDetailInfo is turned into an exception, so the page ends in the
            // error state instead of showing success with no detail.
            detailInfo.value = ApiClient.apiService
                .getRefundDetail(afterSaleId)
                .apiData()
                .returnGoodsDetailInfo
                ?: throw IllegalStateException("invalid input")
            state.value = LoadContentStatus.SUCCESS
        }, {
            state.value = LoadContentStatus.DEFAULT_ERROR
        }, showErrorToast = false)
    }

    fun cancelAfterSale(afterSaleId: String, orderId: String) {
        submitting.value = true
        launch({
            ApiClient.apiService
                .revokeRefundReturn(UserPrefs.getUserKey(), afterSaleId, orderId)
                .apiData()
            // On both outcomes submitting is cleared before operateResult is set, so whoever
            // reacts to the result already sees the submit as finished.
            submitting.value = false
            operateResult.value = NormalOperateResultEntity(true)
        }, {
            submitting.value = false
            operateResult.value = NormalOperateResultEntity(false)
        })
    }

}
