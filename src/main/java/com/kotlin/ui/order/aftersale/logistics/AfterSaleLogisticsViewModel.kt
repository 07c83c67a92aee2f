/*
 * Drives the after-sale logistics entry screen through LiveData. It loads any saved input for an
 * after-sale into loadState and inputLogisticsNumberInfo, and matches a typed tracking number to a
 * carrier. It also checks a number and, only if the check passes, submits it. companyInfoJob holds
 * whichever carrier-match, check or submit job started last, and loadCompanyInfo cancels that job
 * if it is still active. The loading flag stays true from the check through the submit and is
 * cleared only when the chain ends. Error toasts are turned off for every call except the submit
 * step, which keeps launch's default.
 */
package com.kotlin.ui.order.aftersale.logistics

import androidx.lifecycle.MutableLiveData
import app.loadstatus.LoadContentStatus
import com.kotlin.api.ApiClient
import com.kotlin.api.domain.aftersale.InputLogisticsNumberInfo
import com.kotlin.api.domain.logistics.LogisticsCompanyApiData
import com.kotlin.base.BaseViewModel
import com.kotlin.common.entity.NormalOperateResultEntity
import kotlinx.coroutines.Job

class AfterSaleLogisticsViewModel : BaseViewModel() {

    private var companyInfoJob: Job? = null

    val loading = MutableLiveData<Boolean>()
    val loadState = MutableLiveData<LoadContentStatus>()
    val inputLogisticsNumberInfo = MutableLiveData<InputLogisticsNumberInfo>()
    val companyInfo = MutableLiveData<LogisticsCompanyApiData>()
    val validResult = MutableLiveData<Boolean>()
    val operateResult = MutableLiveData<NormalOperateResultEntity>()

    fun loadCompanyInfo(logisticsNumber: String) {

        // Cancelling the earlier match stops a slower, older response from overwriting companyInfo
        // after a newer number has been typed.
        if (companyInfoJob?.isActive == true) {
            companyInfoJob?.cancel()
        }

        loading.value = true

        companyInfoJob = launch(
            block = {

                companyInfo.value = ApiClient.apiService.matchExpress(logisticsNumber)
                    .apiData()

                loading.value = false

            },
            error = {

                loading.value = false
                companyInfo.value = LogisticsCompanyApiData("")

            },
            showErrorToast = false
        )
    }

    fun loadInputInfo(afterSaleId: String) {

        // loadState moves from DEFAULT_LOADING to either SUCCESS or DEFAULT_ERROR, and
        // inputLogisticsNumberInfo is posted only on success.
        loadState.value = LoadContentStatus.DEFAULT_LOADING

        launch(
            block = {

                inputLogisticsNumberInfo.value =
                    ApiClient.apiService.getInputLogisticsInfo(afterSaleId).apiData()

                loadState.value = LoadContentStatus.SUCCESS

            },
            error = {
                loadState.value = LoadContentStatus.DEFAULT_ERROR
            },
            showErrorToast = false
        )
    }

    fun validateLogisticsNumber(companyId: String, logisticsNumber: String, afterSaleId: String) {

        loading.value = true

        // The check job is stored in companyInfoJob without cancelling the previous one, so a
        // later loadCompanyInfo can cancel a check that is still running.
        companyInfoJob = launch(
            block = {

                validResult.value =
                    ApiClient.apiService
                        .checkExpressNumber(companyId, logisticsNumber, afterSaleId)
                        .apiData().result

                if (validResult.value == true) {
                    // loading is not reset here because submitLogistics keeps the spinner up, and
                    // the outcome then arrives through operateResult rather than validResult.
                    submitLogistics(companyId, logisticsNumber, afterSaleId)
                } else {
                    loading.value = false
                }

            },
            error = {
                validResult.value = false
                loading.value = false
            },
            showErrorToast = false
        )
    }

    private fun submitLogistics(companyId: String, logisticsNumber: String, afterSaleId: String) {

        loading.value = true

        // This job replaces the check job in companyInfoJob, and operateResult carries true or
        // false depending on whether setDeliverInfo completed.
        companyInfoJob = launch(
            block = {

                ApiClient.apiService
                    .setDeliverInfo(companyId, logisticsNumber, afterSaleId).apiData()

                loading.value = false
                operateResult.value = NormalOperateResultEntity(true)

            },
            error = {
                loading.value = false
                operateResult.value = NormalOperateResultEntity(false)
            }
        )
    }
}
