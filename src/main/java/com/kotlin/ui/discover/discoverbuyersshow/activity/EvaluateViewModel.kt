/*
 * Sends a like for one comment and reports the outcome through two LiveData fields that a screen
 * can observe. submitEvaluate sets loading to true and calls likeComment inside launch. Every
 * path, success or error, posts a NormalOperateResultEntity carrying a flag and the list position
 * as text, then sets loading back to false. Host-lookup, connection and timeout errors also show a
 * toast.
 */
package com.kotlin.ui.discover.discoverbuyersshow.activity

import androidx.lifecycle.MutableLiveData
import app.util.ContextUtils
import com.kotlin.api.ApiClient
import com.kotlin.api.ApiException
import com.kotlin.base.BaseViewModel
import com.kotlin.common.entity.NormalOperateResultEntity
import com.veldadex.mobimarketsim.R
import com.veldadex.mobimarketsim.common.MyApplication
import java.net.ConnectException
import java.net.SocketTimeoutException
import java.net.UnknownHostException

class EvaluateViewModel : BaseViewModel(){

    /**
     * Each value pairs a flag with the position as text; for example, a like at row 3 that
     * succeeds posts (true, "3"), so the observer can tell which row to update.
     */
    var result = MutableLiveData<NormalOperateResultEntity>()
    val loading = MutableLiveData<Boolean>()

    /**
     * position is only echoed back in the result, while gevalId is the id sent to likeComment.
     */
    fun submitEvaluate(position: Int, gevalId: String) {
        loading.value = true
        // isShowLoading is passed as false, and the loading field here is set by hand on every
        // path instead.
        launch({
            ApiClient.apiService.likeComment(gevalId).apiData()
            result.value = NormalOperateResultEntity(true, position.toString())
            loading.value = false
        },onError = {
            when (it) {
                is ApiException ->{
                    // An ApiException produces the same true result as a success, with no toast.
                    result.value = NormalOperateResultEntity(true, position.toString())
                    loading.value = false
                }
                is UnknownHostException ->{
                    // UnknownHostException and ConnectException share the connect_failed text,
                    // while a timeout uses get_out_time.
                    ContextUtils.showToast(MyApplication.getAppContext(), MyApplication.getAppContext().getString(R.string.connect_failed))
                    result.value = NormalOperateResultEntity(false, position.toString())
                    loading.value = false
                }
                is ConnectException ->{
                    ContextUtils.showToast(MyApplication.getAppContext(), MyApplication.getAppContext().getString(R.string.connect_failed))
                    result.value = NormalOperateResultEntity(false, position.toString())
                    loading.value = false
                }
                is SocketTimeoutException ->{
                    ContextUtils.showToast(MyApplication.getAppContext(), MyApplication.getAppContext().getString(R.string.get_out_time))
                    result.value = NormalOperateResultEntity(false, position.toString())
                    loading.value = false
                }
                else -> {
                    // Any other error posts false without a toast.
                    result.value = NormalOperateResultEntity(false, position.toString())
                    loading.value = false
                }
            }
        }, isShowLoading = false)
    }

}
