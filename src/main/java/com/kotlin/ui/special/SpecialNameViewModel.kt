/*
 * Fetches a special's display name and its share parameters for a given id, and publishes each
 * through its own LiveData for observers. Both requests run through the base class's launch with
 * the loading indicator off. The share request is skipped when WeChat is not installed.
 */
package com.kotlin.ui.special

import androidx.lifecycle.MutableLiveData
import com.kotlin.api.ApiClient
import com.kotlin.api.domain.special.SpecialNameApiData
import com.kotlin.api.domain.special.SpecialShareInfoApiData
import com.kotlin.base.BaseViewModel
import com.veldadex.mobimarketsim.common.ApiKeys
import com.veldadex.mobimarketsim.common.MyApplication
import com.tencent.mm.opensdk.openapi.WXAPIFactory

class SpecialNameViewModel : BaseViewModel() {

    val specialName = MutableLiveData<String>()
    /**
     * Null means there is no share data; it is set directly when WeChat is missing.
     */
    val specialDetail = MutableLiveData<SpecialShareInfoApiData?>()

    fun loadSpecialName(specialId: String) {
        launch(block = {
            val data: SpecialNameApiData = ApiClient.apiService.getSpecialName(specialId).apiData()
            specialName.value = data.specialName ?: ""
        }, onError = {
            specialName.value = "UNKNOWN"
        }, showLoading = false)
    }

    fun loadSpecialDetail(specialId: String) {
        val wxApi = WXAPIFactory.createWXAPI(MyApplication.getAppContext(), ApiKeys.appId)
        // Without WeChat installed there is nothing to share to
        if (!wxApi.isWXAppInstalled) {
            specialDetail.value = null
            return
        }
        launch(block = {
            specialDetail.value = ApiClient.apiService
                .getSpecialShareParams(specialId)
                .apiData()
        }, showLoading = false)
    }
}
