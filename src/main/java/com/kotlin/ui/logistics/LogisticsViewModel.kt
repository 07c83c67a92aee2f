/*
 * Loads an order's logistics list for the current user key and publishes the outcome through three
 * LiveData fields that the activity observes. The isRefresh flag picks which indicator reports
 * progress: the refresh flag for a pull-down, and the load status otherwise.
 */
package com.kotlin.ui.logistics

import androidx.lifecycle.MutableLiveData
import app.loadstatus.LoadContentStatus
import app.prefs.UserPrefs
import com.kotlin.api.ApiClient
import com.kotlin.api.domain.logistics.LogisticsItemEntity
import com.kotlin.base.BaseViewModel

class LogisticsViewModel : BaseViewModel() {

    val statusLiveData = MutableLiveData<LoadContentStatus>()
    val refreshLiveData = MutableLiveData<Boolean>()
    var listLiveData = MutableLiveData<List<LogisticsItemEntity>>()

    fun loadLogistics(isRefresh: Boolean, orderId: String) {
        if (isRefresh) {
            refreshLiveData.value = true
        } else {
            statusLiveData.value = LoadContentStatus.DEFAULT_LOADING
        }
        launch({
            val response = ApiClient.apiService.getExpressList(UserPrefs.getUserKey(), orderId)
            val list: MutableList<LogisticsItemEntity>? = response.apiData()
            // A null or empty result shows the empty status even during a refresh, and the earlier
            // listLiveData value is left unchanged.
            if (list.isNullOrEmpty()) {
                statusLiveData.value = LoadContentStatus.MESSAGE_EMPTY
                if (isRefresh) {
                    refreshLiveData.value = false
                }
            } else {
                listLiveData.value = list
                // A successful refresh only stops the spinner and leaves the load status as it
                // was.
                if (isRefresh) {
                    refreshLiveData.value = false
                } else {
                    statusLiveData.value = LoadContentStatus.SUCCESS
                }
            }
        }, {
            // This second block handles a failed request: an initial load shows the error status,
            // while a refresh only stops the spinner.
            if (isRefresh) {
                refreshLiveData.value = false
            } else {
                statusLiveData.value = LoadContentStatus.DEFAULT_ERROR
            }
        })
    }
}
