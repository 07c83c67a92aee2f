/*
 * Asks the server for a payment's state by pay serial number and publishes true only when payState
 * equals "1", without a loading indicator. Any failure publishes false, which the activity treats
 * as not yet paid and retries.
 */
package com.kotlin.ui.payresult.payinconfirm

import androidx.lifecycle.MutableLiveData
import com.kotlin.api.ApiClient
import com.kotlin.base.BaseViewModel

class PayResultInConfirmViewModel : BaseViewModel() {
    val paySuccessLiveData = MutableLiveData<Boolean>()

    fun queryPayState(paySn: String) {
        launch(
            {
                val apiData = ApiClient.apiService.getOrderPayResult(paySn = paySn)
                    .apiData()

                paySuccessLiveData.value = apiData.payState == "1"
            },
            { throwable ->
                paySuccessLiveData.value = false
            },
            showLoading = false
        )
    }
}
