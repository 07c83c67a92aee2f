/*
 * Loads the doorstep pickup details for a refund, looks up the courier for a pair of addresses,
 * and places the pickup order, publishing each outcome through LiveData fields that the screen
 * observes. Each request goes through the base class's launch with a success block and a failure
 * block, and both blocks clear the progress indicator that was raised before the call. Courier
 * lookups are kept in a map keyed by the send address, which lasts as long as the view model does.
 */
package com.kotlin.ui.order.collectdomicile

import androidx.lifecycle.MutableLiveData
import app.loadstatus.LoadContentStatus
import com.kotlin.api.ApiClient
import com.kotlin.api.domain.order.CollectDomicileApiData
import com.kotlin.api.domain.order.CollectDomicileCompanyApiData
import com.kotlin.api.domain.order.CollectDomicileResultApiData
import com.kotlin.base.BaseViewModel

class CollectDomicileViewModel : BaseViewModel() {

    val loading = MutableLiveData<Boolean>()
    val loadState = MutableLiveData<LoadContentStatus>()
    val domicile = MutableLiveData<CollectDomicileApiData>()
    val result = MutableLiveData<CollectDomicileResultApiData>()
    val company = MutableLiveData<CollectDomicileCompanyApiData>()

    var code: String = ""
    var sendAddress: String = ""
    var receiveAddress: String = ""

    /**
     * Keyed only by send address, so calls with the same send address but a different receive
     * address get the first stored result.
     */
    private val companyCache = HashMap<String, CollectDomicileCompanyApiData>()

    /**
     * showLoading picks the progress channel: false drives the page-level loadState (loading, then
     * success or error), and true drives the loading flag instead.
     */
    fun submitRefund(refundId: String, recId: String, gcId: String? = null, showLoading: Boolean = false) {
        if (!showLoading) {
            loadState.value = LoadContentStatus.DEFAULT_LOADING
        } else {
            loading.value = true
        }
        launch(
            {
                domicile.value = ApiClient.apiService.getDoorstepPickup(refundId, recId, gcId).apiData<CollectDomicileApiData>()
                if (!showLoading) {
                    loadState.value = LoadContentStatus.SUCCESS
                } else {
                    loading.value = false
                }
            },
            {
                if (!showLoading) {
                    loadState.value = LoadContentStatus.DEFAULT_ERROR
                } else {
                    loading.value = false
                }
            },
            showErrorToast = false
        )
    }

    /**
     * 获取快递公司信息
     * 寄件地址相同, 直接取缓存
     * */
    fun fetchCompany(sendAddress: String, receiveAddress: String) {
        loading.value = true
        launch(
            {
                // A cache hit skips the network and ignores receiveAddress.
                if (companyCache.containsKey(sendAddress)) {
                    company.value = companyCache[sendAddress]
                } else {
                    val companyData = ApiClient.apiService.queryTransport(sendAddress, receiveAddress).apiData<CollectDomicileCompanyApiData>()
                    company.value = companyData
                    // Written only after a successful query, so failed lookups are retried on the
                    // next call.
                    companyCache[sendAddress] = companyData
                }
                loading.value = false
            },
            {
                // Observers receive null on failure, which they must handle.
                company.value = null
                loading.value = false
            },
            showErrorToast = true
        )
    }

    /**
     * 提交预约员工上门收货信息
     */
    fun submitCollect(
        code: String,
        sendName: String,
        sendMobile: String,
        sendAddress: String,
        receiveName: String,
        receiveMobile: String,
        receiveAddress: String,
        pickupDay: String,
        pickupTime: String,
        gcId: String,
        refundId: String,
        recId: String
    ) {
        loading.value = true
        launch(
            {
                result.value = ApiClient.apiService.sendPlaceOrder(
                    code,
                    sendName,
                    sendMobile,
                    sendAddress,
                    receiveName,
                    receiveMobile,
                    receiveAddress,
                    pickupDay,
                    pickupTime,
                    gcId,
                    refundId,
                    recId
                ).apiData<CollectDomicileResultApiData>()
                loading.value = false
            },
            {
                // On failure result keeps its previous value, so observers only see the flag
                // cleared.
                loading.value = false
            }
        )
    }

}
