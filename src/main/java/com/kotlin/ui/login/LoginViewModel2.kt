/*
 * Runs the phone check, SMS and registration requests through BaseViewModel's launch, unwrapping
 * each response with apiData() and posting it into its own LiveData field, which the UI observes.
 * The optional callbacks run only from launch's second block.
 */
package com.kotlin.ui.login

import androidx.lifecycle.MutableLiveData
import com.kotlin.api.ApiClient
import com.kotlin.api.ApiException
import com.kotlin.api.domain.login.CheckPhoneData
import com.kotlin.api.domain.login.DefaultResult
import com.kotlin.base.BaseViewModel

class LoginViewModel2 : BaseViewModel() {
    var checkPhoneResult = MutableLiveData<CheckPhoneData>()
    var smsCodeResult = MutableLiveData<DefaultResult>()
    var registerResult = MutableLiveData<DefaultResult>()

    /**
     * Only an ApiException reaches onError; any other exception that reaches the second block is
     * dropped here, and checkPhoneResult is left unchanged.
     */
    fun checkPhone(mobile: String, onError: ((Exception) -> Unit)?) {
        launch({
            ApiClient.apiService.checkPhone(mobile).apiData()
                .also { checkPhoneResult.value = it }
        }, { e ->
            (e as? ApiException)?.let { onError?.invoke(it) }
        })
    }

    /**
     * smsCode may be null and is passed to sendSms as is.
     */
    fun sendSms(mobile: String, smsCode: String?, onResult: (() -> Unit)?) {
        launch({
            ApiClient.apiService.sendSms(mobile, smsCode).apiData()
                .also { smsCodeResult.value = it }
        }, { onResult?.invoke() })
    }

    fun register(
        mobile: String, smsCode: String, passWord: String,
        confirmPwd: String, onResult: (() -> Unit)?
    ) {
        launch({
            // Posts the resetPassword response into registerResult.
            ApiClient.apiService
                .resetPassword(mobile, smsCode, passWord, confirmPwd)
                .apiData().also { registerResult.value = it }
        }, { onResult?.invoke() })
    }
}
